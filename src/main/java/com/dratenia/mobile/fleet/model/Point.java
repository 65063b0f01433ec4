/*
 * Holds a longitude, latitude and integer azimuth read from JSON keys Lon, Lat and Azymuth,
 * parceled in that order. Route embeds it as its centroid and takes its position from here.
 */
package com.dratenia.mobile.fleet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.google.gson.annotations.SerializedName;

public class Point implements Parcelable {

    @SerializedName("Lon") public double longitude;
    @SerializedName("Lat") public double latitude;
    /**
     * The key is spelled Azymuth in the JSON, so changing the annotation's spelling would stop
     * Gson from filling this field.
     */
    @SerializedName("Azymuth") public int azimuth;

    public Point() { }

    public Point(Parcel in) {
        longitude = in.readDouble();
        latitude = in.readDouble();
        azimuth = in.readInt();
    }

    /**
     * Latitude first, matching the FleetPosition calls of the other models.
     */
    public FleetPosition getPosition() {
        return new FleetPosition(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(longitude);
        out.writeDouble(latitude);
        out.writeInt(azimuth);
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
