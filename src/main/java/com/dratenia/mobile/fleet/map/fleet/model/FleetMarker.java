/*
 * Map marker with a mutable position, label, snippet, visibility and selection state, carrying a
 * typed payload and passable through a Parcel.
 */
package com.dratenia.mobile.fleet.map.fleet.model;

import android.os.Parcelable;

public interface FleetMarker<T> extends Parcelable {

    FleetPosition getPosition();

    void setPosition(FleetPosition position);

    T getData();

    void setLabel(String label);

    String getLabel();

    void setSnippet(String snippet);

    void setVisible(boolean visible);

    void setSelected(boolean selected);

    boolean isVisible();

    void show();

    void hide();
}
