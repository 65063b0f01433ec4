/*
 * Inflates the subclass's layout with its progress, info and zoom-level views hidden, holds the
 * map callback, turns positions into address labels and tracks whether the fragment is being
 * recreated. Every saved bundle marks restoring as true, and onActivityCreated reads it back, so a
 * recreated fragment reports isRestoring until setRestoring changes it.
 */
package com.dratenia.mobile.fleet.map.fleet.base;

import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.fragments.BaseFragment;
import com.dratenia.mobile.fleet.map.fleet.FleetMapView;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.util.AddressFormatter;
import com.dratenia.mobile.fleet.util.AddressLookup;

import java.util.List;

/**
 * Base map fragment with progress, info and zoom level views.
 */
public abstract class MapInfoBaseFragment extends BaseFragment {
    public static final String TAG = MapInfoBaseFragment.class.getName();

    private FleetMapView mapCallback;
    private boolean restoring;

    protected View progressLayout;
    protected View infoLayout;
    protected TextView zoomLevelView;

    /**
     * The layout must contain the progress, info and zoom-level ids, since each view's visibility
     * is set right after the lookup.
     */
    public void initViews(View view) {
        setHasOptionsMenu(true);
        progressLayout = view.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
        infoLayout = view.findViewById(R.id.info_layout);
        infoLayout.setVisibility(View.GONE);
        zoomLevelView = (TextView) view.findViewById(R.id.zoom_level);
        zoomLevelView.setVisibility(View.GONE);
    }

    public void setMapCallback(FleetMapView mapCallback) {
        this.mapCallback = mapCallback;
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    /**
     * Formats the first address found for the position and falls back to the new-destination
     * string when the lookup returns none.
     */
    public String getAddressText(FleetPosition position) {
        String addressText;
        List<Address> addresses = AddressLookup.findAddresses(getActivity().getApplicationContext(), position.toLatLng());
        if (!addresses.isEmpty()) {
            addressText = AddressFormatter.format(addresses.iterator().next());
        } else {
            addressText = getString(R.string.new_destination);
        }
        return addressText;
    }

    public abstract int getLayoutResId();

    public void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The info text is set only when the panel is shown; hiding leaves the text as it was.
     */
    public void setInfoVisible(boolean visible) {
        infoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            TextView textView = (TextView) infoLayout.findViewById(R.id.text);
            textView.setText(R.string.map_add_destination_info);
        }
    }

    public abstract void refreshInfo();

    public abstract float getMinZoom();

    public abstract float getMaxZoom();

    public abstract float getZoom();

    public abstract float getDeviceZoomLimit();

    public abstract float getAreaZoomLimit();

    public FleetMapView getMapCallback() {
        return mapCallback;
    }

    public boolean isRestoring() {
        return restoring;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            restoring = savedInstanceState.getBoolean("com.dratenia.mobile.fleet.EXTRA_TO_RESTORE", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * The info is refreshed on every resume, after the parent's resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, so any instance recreated from this bundle starts as restoring.
        outState.putBoolean("com.dratenia.mobile.fleet.EXTRA_TO_RESTORE", true);
    }

    protected void onZoomChanged(float zoom) {
        // Subclasses may override.
    }
}
