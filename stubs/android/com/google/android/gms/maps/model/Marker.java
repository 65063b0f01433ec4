package com.google.android.gms.maps.model;

/**
 * Stand-in for the Marker of Google Play services maps: keeps what is set on it; nothing is drawn.
 */
public final class Marker {

    private LatLng position;
    private String title;
    private String snippet;
    private boolean visible = true;
    private boolean draggable;
    private boolean infoWindowShown;

    /**
     * The options' icon is dropped, so this marker keeps no image.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    /**
     * Only hides the marker; Play services takes it off the map.
     */
    public void remove() {
        visible = false;
    }
}
