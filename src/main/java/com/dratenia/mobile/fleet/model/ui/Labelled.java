/*
 * Contract for items that show a title, subtitle, detail text and a color value.
 */
package com.dratenia.mobile.fleet.model.ui;

@SuppressWarnings("unused")
public interface Labelled {
    String getTitle();
    String getSubtitle();
    String getDetail();
    int getColor();
}
