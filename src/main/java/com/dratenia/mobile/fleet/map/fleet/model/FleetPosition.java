/*
 * Immutable latitude and longitude pair that converts to and from the Google Maps LatLng and
 * osmdroid GeoPoint types, so one position works with either map library. It can be written to and
 * read from a Parcel, and it compares by value.
 */
package com.dratenia.mobile.fleet.map.fleet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import org.osmdroid.util.GeoPoint;

public class FleetPosition implements Parcelable {

    /**
     * Rebuilds instances through the private Parcel constructor; Android requires this static
     * field for Parcelable types.
     */
    public static final Creator<FleetPosition> CREATOR = new Creator<FleetPosition>() {
        @Override
        public FleetPosition createFromParcel(Parcel source) {
            return new FleetPosition(source);
        }

        @Override
        public FleetPosition[] newArray(int size) {
            return new FleetPosition[size];
        }
    };
    private final double latitude;
    private final double longitude;

    public FleetPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads latitude before longitude, the same order writeToParcel writes them; swapping either
     * side would swap the coordinates.
     */
    private FleetPosition(Parcel source) {
        latitude = source.readDouble();
        longitude = source.readDouble();
    }

    public static FleetPosition fromLatLng(LatLng position) {
        return new FleetPosition(position.latitude, position.longitude);
    }

    public static FleetPosition fromGeoPoint(GeoPoint position) {
        return new FleetPosition(position.getLatitude(), position.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    public GeoPoint toGeoPoint() {
        return new GeoPoint(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof FleetPosition))
            return false;
        FleetPosition position = (FleetPosition) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike the
        // == operator, which keeps equals consistent with hashCode.
        return Double.compare(position.getLatitude(), getLatitude()) == 0 && Double.compare(position.getLongitude(), getLongitude()) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Folds the 64 bits of each coordinate into an int with the upper half XORed into the
        // lower half, then combines them with the usual factor 31, so equal positions give equal
        // hashes.
        temp = Double.doubleToLongBits(getLatitude());
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
