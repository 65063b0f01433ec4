/*
 * Hosts an osmdroid MapView for the fleet map and sets it up only once. initViews binds the view
 * and adds a tap overlay, and onActivityCreated sets osmdroid Configuration values and loads saved
 * preferences. refreshInfo then wraps the map in an OsmFleetMap callback and calls initMap, which
 * sets tiles, zoom and the scale, rotation and compass overlays before reloading data.
 * onDestroyView releases the tile provider, saves Configuration and detaches the map.
 * Configuration.getInstance returns one shared object, so its settings are common to every map.
 */
package com.dratenia.mobile.fleet.map.osm.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.map.fleet.base.BaseFleetMapFragment;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.map.osm.OsmFleetMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public abstract class OsmMapFragment extends BaseFleetMapFragment {

    /**
     * Public, and null until initViews runs; refreshInfo checks it before setting the map up.
     */
    public MapView mapView;

    public void initMap() {
        Configuration.getInstance().load(getContext(), PreferenceManager.getDefaultSharedPreferences(getContext()));

        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mapView.setBuiltInZoomControls(false);
        mapView.setMultiTouchControls(true);
        mapView.setTilesScaledToDpi(true);
        // Starts at zoom 2, the same as the minimum set next, so the map opens fully zoomed out.
        mapView.getController().setZoom(2);
        mapView.setMinZoomLevel(2);

        ScaleBarOverlay scaleBarOverlay = new ScaleBarOverlay(mapView);
        scaleBarOverlay.setCentred(true);
        // Offsets the bar by half the screen width in pixels across and 10 pixels down, so a
        // screen 1080 pixels wide gives 540.
        scaleBarOverlay.setScaleBarOffset(getResources().getDisplayMetrics().widthPixels / 2, 10);

        RotationGestureOverlay rotationGestureOverlay = new RotationGestureOverlay(mapView);
        // Added but disabled, so two-finger rotation stays off unless something enables it.
        rotationGestureOverlay.setEnabled(false);

        CompassOverlay compassOverlay = new CompassOverlay(getContext(), new InternalCompassOrientationProvider(getContext()), mapView);
        compassOverlay.enableCompass();

        mapView.getOverlays().add(scaleBarOverlay);
        mapView.getOverlays().add(rotationGestureOverlay);
        mapView.getOverlays().add(compassOverlay);

        // Keeps only the tiles overlays. The last handler sets each one's overshoot tile cache to
        // twice its current value, so 3 becomes 6.
        Observable.fromIterable(mapView.getOverlays())
                .filter(new Predicate<Overlay>() {
                    @Override
                    public boolean test(Overlay overlay) {
                        return overlay instanceof TilesOverlay;
                    }
                })
                .flatMap(new Function<Overlay, ObservableSource<TilesOverlay>>() {
                    @Override
                    public ObservableSource<TilesOverlay> apply(Overlay overlay) {
                        return Observable.just((TilesOverlay) overlay);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // Saves and then loads with the default preferences. This is the same order
                        // onDestroyView and initMap use. Data is reloaded only after that.
                        Configuration.getInstance().save(getContext(), PreferenceManager.getDefaultSharedPreferences(getContext()));
                        Configuration.getInstance().load(getContext(), PreferenceManager.getDefaultSharedPreferences(getContext()));

                        // fromIterable has no scheduler here, so the whole chain runs
                        // synchronously, and reloadData runs once, before initMap returns.
                        reloadData();
                    }
                })
                .forEach(new Consumer<TilesOverlay>() {
                    @Override
                    public void accept(TilesOverlay tilesOverlay) {
                        tilesOverlay.setOvershootTileCache(tilesOverlay.getOvershootTileCache() * 2);
                    }
                });
    }

    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The cast expects the layout's R.id.map view to be an osmdroid MapView.
        mapView = (MapView) view.findViewById(R.id.map);
        // A tap on the map itself, beneath every other overlay, picks a position (a new
        // destination while adding one).
        mapView.getOverlays().add(new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint point) {
                // The tapped GeoPoint is converted to a FleetPosition for the base class, and
                // returning true consumes the tap.
                onMapPositionSelected(FleetPosition.fromGeoPoint(point));
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint point) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        }));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These values are set on the shared Configuration object before load reads the stored
        // preferences.
        Configuration.getInstance().setUserAgentValue("com.dratenia.mobile.fleet");
        Configuration.getInstance().setGpsWaitTime(0L);
        Configuration.getInstance().setMapViewHardwareAccelerated(true);
        // Four threads each for downloading tiles and for reading them from the file system.
        Configuration.getInstance().setTileDownloadThreads((short) 4);
        Configuration.getInstance().setTileFileSystemThreads((short) 4);

        Configuration.getInstance().load(getContext(), PreferenceManager.getDefaultSharedPreferences(getContext()));
    }

    @Override
    public void onDestroyView() {
        // Needs mapView bound by initViews, because it is used here without a null check.
        mapView.getTileProvider().clearTileCache();
        mapView.getTileProvider().detach();

        mapView.removeAllViews();

        // Saves osmdroid settings to the same default preferences that the load calls read.
        Configuration.getInstance().save(getContext(), PreferenceManager.getDefaultSharedPreferences(getContext()));
        // The map is detached last, after its tile provider is released and the settings are
        // saved.
        mapView.onDetach();

        super.onDestroyView();
    }

    /**
     * Does nothing until initViews has bound mapView, and sets the map up once: coming back to the
     * screen keeps its camera, overlays and data (initMap would zoom out and add its overlays
     * again).
     */
    @Override
    public void refreshInfo() {
        // A null map callback marks the map as not yet set up. The callback is set before initMap,
        // so if initMap's reloadData leads back here, the check fails and setup does not run
        // twice.
        if (mapView != null && getMapCallback() == null) {
            setMapCallback(new OsmFleetMap(mapView));
            initMap();
        }
    }
}
