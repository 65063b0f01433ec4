package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for OSMBonusPack's marker clusterer, which no registry serves: an overlay holding
 * markers that, at each zoom level, groups the ones lying within the radius (screen pixels) of a
 * group's first marker. A group of two or more draws as the icon with the count on it; a lone
 * marker draws and takes taps as itself. Only the members the app calls.
 */
public class RadiusMarkerClusterer extends Overlay {

    private final List<Marker> items = new ArrayList<>();
    private final List<List<Marker>> clusters = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap icon;
    private int radius = 100;
    // the zoom level the groups were made for; -1 makes them again at the next draw
    private int clusteredZoom = -1;

    public RadiusMarkerClusterer(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * context.getResources().getDisplayMetrics().density);
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void add(Marker marker) {
        items.add(marker);
        clusteredZoom = -1;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void invalidate() {
        clusteredZoom = -1;
    }

    private void cluster(Projection projection) {
        clusters.clear();
        List<Point> centres = new ArrayList<>();
        for (Marker marker : items) {
            Point point = projection.toPixels(marker.getPosition(), new Point());
            int index = 0;
            while (index < centres.size()
                    && Math.hypot(point.x - centres.get(index).x, point.y - centres.get(index).y) >= radius) {
                index++;
            }
            if (index == centres.size()) {
                centres.add(point);
                clusters.add(new ArrayList<Marker>());
            }
            clusters.get(index).add(marker);
        }
        clusteredZoom = projection.getZoomLevel();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        Projection projection = mapView.getProjection();
        if (clusteredZoom != projection.getZoomLevel()) {
            cluster(projection);
        }
        Point point = new Point();
        for (List<Marker> cluster : clusters) {
            if (cluster.size() == 1) {
                cluster.get(0).draw(canvas, mapView, false);
            } else if (icon != null) {
                projection.toPixels(cluster.get(0).getPosition(), point);
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight() / 2f, null);
                canvas.drawText(String.valueOf(cluster.size()), point.x,
                        point.y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        for (List<Marker> cluster : clusters) {
            if (cluster.size() == 1 && cluster.get(0).onSingleTapConfirmed(event, mapView)) {
                return true;
            }
        }
        return false;
    }
}
