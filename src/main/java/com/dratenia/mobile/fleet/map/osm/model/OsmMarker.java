/*
 * Adapts an osmdroid Marker to the app's FleetMarker interface. Position, label, snippet and
 * selection calls go to the wrapped marker, and positions are converted through FleetPosition. The
 * object can also be written to and read from a parcel: writeToParcel stores the label and
 * position, and the private Parcel constructor restores them into fields that the getters fall
 * back on.
 */
package com.dratenia.mobile.fleet.map.osm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.map.fleet.model.FleetMarker;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;

import org.osmdroid.views.overlay.Marker;

/**
 * Holds no state of its own; everything goes through the wrapped marker. The no-argument
 * constructor leaves that marker null, and then every accessor throws NullPointerException. One
 * read back from a parcel has no marker (osmdroid's can't be parcelled), only its label and
 * position, for the map to add it again.
 */
public class OsmMarker implements FleetMarker {

    private Marker marker;
    /**
     * Filled only by the Parcel constructor, and getLabel returns it only while marker is null.
     */
    private String label;
    /**
     * Like label, this is read back from a parcel and returned by getPosition only when marker is
     * null.
     */
    private FleetPosition position;

    public OsmMarker() {

    }

    public OsmMarker(Marker marker) {
        this.marker = marker;
    }

    public static OsmMarker of(Marker marker) {
        return new OsmMarker(marker);
    }

    public Marker getMarker() {
        return marker;
    }

    @Override
    public void setPosition(FleetPosition position) {
        marker.setPosition(position.toGeoPoint());
    }

    @Override
    public void setLabel(String text) {
        marker.setTitle(text);
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setEnabled(visible);
    }

    @Override
    public FleetPosition getPosition() {
        // For a wrapped marker the position is converted fresh from its GeoPoint on each call,
        // while a parcelled copy returns the stored value.
        return marker != null ? FleetPosition.fromGeoPoint(marker.getPosition()) : position;
    }

    @Override
    public String getLabel() {
        return marker != null ? marker.getTitle() : label;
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
        marker.closeInfoWindow();
    }

    @Override
    public void hide() {
        marker.showInfoWindow();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OsmMarker)) return false;

        OsmMarker that = (OsmMarker) o;

        // Two wrappers that both hold a null marker are equal, so every instance read back from a
        // parcel equals every other one, whatever its label or position.
        return marker != null ? marker.equals(that.marker) : that.marker == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: every wrapper with a null marker hashes to 0.
        return marker != null ? marker.hashCode() : 0;
    }

    public static final Parcelable.Creator<OsmMarker> CREATOR = new Parcelable.Creator<OsmMarker>() {

        @Override
        public OsmMarker createFromParcel(Parcel in) {
            return new OsmMarker(in);
        }

        @Override
        public OsmMarker[] newArray(int size) {
            return new OsmMarker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay symmetric with the private constructor.
        dest.writeString(getLabel());
        // Goes through the getters, so a live wrapper writes its marker's current title and
        // position, and a parcelled copy writes its stored ones again.
        dest.writeParcelable(getPosition(), flags);
    }

    private OsmMarker(Parcel in) {
        // The read order must match the write order, label first and then position.
        label = in.readString();
        position = in.readParcelable(FleetPosition.class.getClassLoader());
    }
}
