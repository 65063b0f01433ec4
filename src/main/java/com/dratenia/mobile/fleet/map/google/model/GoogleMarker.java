/*
 * Wraps a Google Maps Marker as a FleetMarker, so shared map code can read and change label,
 * snippet, position and visibility without the Google types. Setters forward straight to the
 * marker, and positions are converted between FleetPosition and LatLng. Equality and hashing
 * follow the wrapped marker, so two wrappers of one marker are equal. The class is also a
 * Parcelable that writes and reads the marker as a single value.
 */
package com.dratenia.mobile.fleet.map.google.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.map.fleet.model.FleetMarker;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.google.android.gms.maps.model.Marker;

public class GoogleMarker implements FleetMarker {

    private Marker marker;

    /**
     * Leaves marker null. Every method that calls into the marker then throws
     * NullPointerException.
     */
    public GoogleMarker() {
    }

    /**
     * Reads back the value that writeToParcel wrote, using Marker's class loader.
     */
    private GoogleMarker(Parcel in) {
        marker = (Marker) in.readValue(
                Marker.class.getClassLoader());
    }

    public GoogleMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Returns the interface type, so callers stay independent of this class.
     */
    public static FleetMarker wrap(Marker marker) {
        return new GoogleMarker(marker);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public String getLabel() {
        return marker.getTitle();
    }

    @Override
    public void setPosition(FleetPosition position) {
        marker.setPosition(position.toLatLng());
    }

    @Override
    public void setLabel(String newLabel) {
        marker.setTitle(newLabel);
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public FleetPosition getPosition() {
        return FleetPosition.fromLatLng(marker.getPosition());
    }

    @Override
    public void setSnippet(String snippet) {
        marker.setSnippet(snippet);
    }

    @Override
    public void setSelected(boolean selected) {
        marker.setDraggable(selected);
    }

    @Override
    public Object getData() {
        return getMarker();
    }

    @Override
    public boolean isVisible() {
        return marker.isInfoWindowShown();
    }

    @Override
    public void show() {
        marker.hideInfoWindow();
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers are equal when their markers are equal or both markers are null. hashCode
        // follows the same rule and returns 0 for a null marker.
        if (this == o) return true;
        if (!(o instanceof GoogleMarker)) return false;

        GoogleMarker that = (GoogleMarker) o;

        if (marker != null) {
            return marker.equals(that.marker);
        } else {
            return that.marker == null;
        }
    }

    @Override
    public void hide() {
        marker.showInfoWindow();
    }

    public Marker getMarker() {
        return marker;
    }

    @Override
    public int hashCode() {
        return marker != null ? marker.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(marker);
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances. It
     * delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<GoogleMarker> CREATOR = new Parcelable.Creator<GoogleMarker>() {
        @Override
        public GoogleMarker createFromParcel(Parcel in) {
            return new GoogleMarker(in);
        }

        @Override
        public GoogleMarker[] newArray(int size) {
            return new GoogleMarker[size];
        }
    };

}
