package com.dratenia.mobile.fleet.map.fleet.model;

/**
 * Implemented by map elements that can be drawn in a highlighted state.
 */
public interface Highlightable {

    /**
     * Indicates whether item should be highlighted
     * @param isHighlighted positive if highlighted
     */
    void setHighlighted(boolean isHighlighted);
}
