/*
 * Connects the base fleet map fragment to a Google map. refreshInfo fetches the GoogleMap from the
 * child SupportMapFragment with id map, wraps it as the fragment's map callback and calls setUpMap
 * once. setUpMap applies fixed UI settings and asks for reloadData once the map has loaded.
 * ClusterMapFragment overrides setUpMap and calls super last to keep that behaviour.
 */
package com.dratenia.mobile.fleet.map.google.fragment;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.map.fleet.base.BaseFleetMapFragment;
import com.dratenia.mobile.fleet.map.google.GoogleFleetMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;

public abstract class GoogleMapFragment extends BaseFleetMapFragment {

    /**
     * Null until refreshInfo obtains a map, and getMap returns null until then.
     */
    private GoogleMap map;

    public void setUpMap() {
        UiSettings googleSettings = getMap().getUiSettings();
        googleSettings.setCompassEnabled(true);
        googleSettings.setAllGesturesEnabled(true);
        googleSettings.setMyLocationButtonEnabled(true);
        googleSettings.setMapToolbarEnabled(true);
        googleSettings.setZoomControlsEnabled(true);
        // This must come after setAllGesturesEnabled(true), which turns rotation on as well.
        // Swapping the two calls would leave rotation enabled.
        googleSettings.setRotateGesturesEnabled(false);
        googleSettings.setMapToolbarEnabled(true);
        // reloadData is deferred until the map reports that it has finished loading.
        getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                reloadData();
            }
        });
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void refreshInfo() {
        // Setup runs at most once per fragment: once map is set, later calls do nothing. If
        // getMap() yields null, the field stays null and the next call tries again. The fragment
        // with id map must be a SupportMapFragment, or the cast fails.
        if (map == null) {
            map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
            if (map != null) {
                setMapCallback(new GoogleFleetMap(map, getContext()));
                setUpMap();
            }
        }
    }
}
