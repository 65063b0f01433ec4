package com.dratenia.mobile.fleet.map.osm.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import b.a.d.e;
import b.a.d.g;
import b.a.f_2;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.map.fleet.base.BaseFleetMapFragment;
import com.dratenia.mobile.fleet.map.osm.OsmFleetMap;

import org.osmdroid.f.b.f;
import org.osmdroid.views.MapView;
import org.osmdroid.views.a.a.d_2;
import org.osmdroid.views.a.c_2;
import org.osmdroid.views.a.h;
import org.osmdroid.views.a.i;

/**
 * Base for osmdroid map screens. mapView stays null until initViews binds it, and only refreshInfo
 * checks for that.
 */
public abstract class OsmMapFragment extends BaseFleetMapFragment {

    public MapView mapView;

    public void initMap() {
        org.osmdroid.c.a_2.a().a(getContext(), PreferenceManager.getDefaultSharedPreferences(getContext()));

        mapView.setTileSource(f.a);
        mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mapView.setBuiltInZoomControls(false);
        mapView.setMultiTouchControls(true);
        mapView.setTilesScaledToDpi(true);
        mapView.getController().a(2);
        mapView.setMinZoomLevel(2);

        h compassOverlay = new h(mapView);
        compassOverlay.a(true);
        // The first argument is half the display width in pixels, so a 1080 px wide display gives
        // 540.
        compassOverlay.a(getResources().getDisplayMetrics().widthPixels / 2, 10);

        org.osmdroid.views.a.b.b_2 myLocationoverlay = new org.osmdroid.views.a.b.b_2(mapView);
        myLocationoverlay.b(false);

        org.osmdroid.views.a.a.a_2 scaleBarOverlay = new org.osmdroid.views.a.a.a_2(getContext(), new d_2(getContext()), mapView);
        scaleBarOverlay.a();

        mapView.getOverlays().add(compassOverlay);
        mapView.getOverlays().add(myLocationoverlay);
        mapView.getOverlays().add(scaleBarOverlay);

        // Keeps only the overlays that are instances of i. The last handler sets each one's c to
        // twice its current value, so 3 becomes 6.
        b.a.c_2.a(mapView.getOverlays())
                .a(new g<c_2>() {
                    @Override
                    public boolean a(c_2 overlay) {
                        return overlay instanceof i;
                    }
                })
                .a(new e<c_2, f_2<i>>() {
                    @Override
                    public f_2<i> a(c_2 overlay) {
                        return b.a.c_2.a((i) overlay);
                    }
                })
                .a(new b.a.d.a_2() {
                    @Override
                    public void a() {
                        // Calls b and then a with the default preferences. This is the same order
                        // onDestroyView and initMap use. Data is reloaded only after that.
                        org.osmdroid.c.a_2.a().b(getContext(), PreferenceManager.getDefaultSharedPreferences(getContext()));
                        org.osmdroid.c.a_2.a().a(getContext(), PreferenceManager.getDefaultSharedPreferences(getContext()));

                        reloadData();
                    }
                })
                .a(new b.a.d.d_2<i>() {
                    @Override
                    public void a(i cluster) {
                        cluster.c(cluster.c() * 2);
                    }
                });
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Must run before initMap, onDestroyView or refreshInfo, because those use mapView.
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);
        mapView = (MapView) view.findViewById(R.id.map);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These settings are applied before the preferences call below, which initMap and the
        // handler above also repeat.
        org.osmdroid.c.a_2.a().a("com.dratenia.mobile.fleet");
        org.osmdroid.c.a_2.a().a(0L);
        org.osmdroid.c.a_2.a().e(true);
        org.osmdroid.c.a_2.a().a((short) 4);
        org.osmdroid.c.a_2.a().b((short) 4);

        org.osmdroid.c.a_2.a().a(getContext(), PreferenceManager.getDefaultSharedPreferences(getContext()));
    }

    /**
     * Uses mapView without a null check, so initViews must already have run. Tiles and child views
     * are released before super.onDestroyView.
     */
    @Override
    public void onDestroyView() {
        mapView.getTileProvider().f();
        mapView.getTileProvider().a();

        mapView.removeAllViews();

        org.osmdroid.c.a_2.a().b(getContext(), PreferenceManager.getDefaultSharedPreferences(getContext()));
        mapView.e();

        super.onDestroyView();
    }

    /**
     * Does nothing until initViews has bound mapView. Otherwise each call wraps mapView in a new
     * OsmFleetMap and runs initMap again.
     */
    @Override
    public void refreshInfo() {
        if (mapView != null) {
            setMap(new OsmFleetMap(mapView));
            initMap();
        }
    }
}
