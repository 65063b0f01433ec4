/*
 * Converts between latitude/longitude, global pixel coordinates and tile indices on a square
 * spherical-Mercator map. The map's side is tileSize doubled once per zoom level, as computed by
 * mapSizeAtZoom. latLonToPixels and pixelsToGeoPoint are inverses built on that size. The static
 * tileSize and maxZoom are shared by all callers, and setTileSize keeps them consistent.
 */
package c.tile;

import android.graphics.Point;

import org.osmdroid.util.GeoPoint;

public final class TileProjection {

  private static int maxZoom = 22;
  protected static int tileSize = 256;

  private static double clamp(double value, double min, double max) {
    return Math.min(Math.max(value, min), max);
  }

  public static int getTileSize() {
    return tileSize;
  }

  public static Point latLonToPixels(double latitude, double longitude, int zoomLevel, Point pivotPoint) {
    if (pivotPoint == null) {
      pivotPoint = new Point();
    }
    // At ±85.05112878 the Mercator y reaches 0 or 1, so the point stays on the square map. For
    // example, latitude 0, longitude 0 at zoom 0 gives x = y = 0.5, which is pixel (128, 128).
    latitude = clamp(latitude, -85.05112878, 85.05112878);
    longitude = clamp(longitude, -180, 180);

    double x = ((longitude + 180) / 360);
    double sinLatitude = Math.sin(latitude * Math.PI / 180);
    double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4*Math.PI);

    int mapSize = mapSizeAtZoom(zoomLevel);
    // The added 0.5 rounds to the nearest pixel before the int cast, and the clamp keeps edge
    // points inside 0..mapSize-1.
    pivotPoint.x = (int) clamp(x * mapSize + 0.5, 0, mapSize - 1);
    pivotPoint.y = (int) clamp(y * mapSize + 0.5, 0, mapSize - 1);
    return pivotPoint;
  }

  public static Point pixelsToTile(int pixelX, int pixelY, Point tilePoint) {
    if (tilePoint == null) {
      tilePoint = new Point();
    }
    // Integer division gives the tile index, so pixel 300 with 256-pixel tiles falls in tile 1.
    tilePoint.x = pixelX / tileSize;
    tilePoint.y = pixelY / tileSize;
    return tilePoint;
  }

  public static GeoPoint pixelsToGeoPoint(int pixelX, int pixelY, int zoom, GeoPoint geoPointPivot) {
    if (geoPointPivot == null) {
      geoPointPivot = new GeoPoint(0, 0);
    }
    double mapSize = mapSizeAtZoom(zoom);
    double x = (clamp(pixelX, 0, mapSize-1) / mapSize) - 0.5 ;
    double y = 0.5 - (clamp(pixelY, 0, mapSize-1) / mapSize);
    // Inverse Mercator: pixel (128, 128) at zoom 0 gives y = 0, so latitude = 90 - 360·atan(1)/π =
    // 0.
    geoPointPivot.setLatitude(90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI);
    geoPointPivot.setLongitude(360 * x);
    return geoPointPivot;
  }

  public static void setTileSize(int tileSize) {
    // For 256-pixel tiles log2 is 8, so maxZoom = 22 and 256 << 22 = 2^30 still fits an int.
    maxZoom = 31 - (int) (Math.log(tileSize) / Math.log(2)) - 1;
    TileProjection.tileSize = tileSize;
  }

  public static int getMaxZoom() {
    return maxZoom;
  }

  public static int mapSizeAtZoom(int zoom) {
    int maxZoom = getMaxZoom();
    // Capping at maxZoom keeps the shift from overflowing int.
    if (zoom >= maxZoom) {
      zoom = maxZoom;
    }
    return tileSize << zoom;
  }

}
