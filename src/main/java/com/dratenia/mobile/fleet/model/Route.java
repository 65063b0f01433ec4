/*
 * Describes one route segment or parking stop: an encoded polyline, a Point centroid, a parking
 * flag and start and end times, filled by Gson and passed as a Parcel. Position comes from the
 * centroid, and the text helpers format the dates with DateFormats.GUI and place them into
 * localized strings.
 */
package com.dratenia.mobile.fleet.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.util.DateFormats;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Route implements Parcelable {

    public int localId;
    @SerializedName("Id") public int routeId;
    /**
     * No SerializedName, so Gson fills routeIndex only from a key named routeIndex; it is still
     * kept in the Parcel.
     */
    public int routeIndex;
    @SerializedName("EncodedPolyline") public String encodedPolyline;
    @SerializedName("Centroid") public Point centroid;
    /**
     * This JSON key starts with a lower-case i, unlike the other keys of this class.
     */
    @SerializedName("isParking") public boolean isParking;
    @SerializedName("DateTimeStart") public Date dateTimeStart;
    @SerializedName("DateTimeEnd") public Date dateTimeEnd;

    public Route() { }

    public Route(Parcel in) {
        localId = in.readInt();
        routeId = in.readInt();
        routeIndex = in.readInt();
        encodedPolyline = in.readString();
        // Passes Point's class loader so Point.CREATOR can be found; a null centroid written by
        // writeParcelable reads back as null.
        centroid = in.readParcelable(Point.class.getClassLoader());
        isParking = in.readByte() != 0;
        long dateTimeStart = in.readLong();
        this.dateTimeStart = dateTimeStart == -1 ? null : new Date(dateTimeStart);
        long dateTimeEnd = in.readLong();
        this.dateTimeEnd = dateTimeEnd == -1 ? null : new Date(dateTimeEnd);
    }

    public FleetPosition getPosition() {
        // centroid must be non-null, or this throws NullPointerException.
        return centroid.getPosition();
    }

    public String getParkingLabel(Context context) {
        return context.getString(R.string.parking);
    }

    public String getStartText() {
        return DateFormats.format(DateFormats.GUI, dateTimeStart);
    }

    /**
     * Joins the start line and the end line with nothing between them, so any separator must live
     * in the parking_info_start or parking_info_end strings.
     */
    public String getParkingInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(context.getString(R.string.parking_info_start), getStartText()));
        builder.append(String.format(context.getString(R.string.parking_info_end), getEndText()));
        return builder.toString();
    }

    public String getEndText() {
        return DateFormats.format(DateFormats.GUI, dateTimeEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localId);
        dest.writeInt(routeId);
        dest.writeInt(routeIndex);
        dest.writeString(encodedPolyline);
        dest.writeParcelable(centroid, 0);
        dest.writeByte((byte) (isParking ? 1 : 0));
        dest.writeLong(dateTimeStart == null ? -1 : dateTimeStart.getTime());
        dest.writeLong(dateTimeEnd == null ? -1 : dateTimeEnd.getTime());
    }

    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };
}
