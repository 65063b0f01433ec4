/*
 * Wraps a Status so it can be passed as a Parcelable and read as map positions; getPosition and
 * getPoint hand off to the status's own conversions. The status goes into the parcel as a nested
 * parcelable, and wrapStatuses wraps a list, keeping its order.
 */
package com.dratenia.mobile.fleet.model.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.Status;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

/**
 * Represents GPS point coordinates obtained from Status object
 */
@SuppressWarnings("unused")
public class StatusData implements Parcelable {

    private Status status;

    public StatusData() {
    }

    public StatusData(Status status) {
        this.status = status;
    }

    /**
     * An empty list gives an empty list, and a null list throws NullPointerException.
     */
    public static List<StatusData> wrapStatuses(List<Status> statuses) {
        List<StatusData> data = new ArrayList<>();
        for (Status s : statuses) {
            data.add(new StatusData(s));
        }
        return data;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Both position getters need a status; the no-argument constructor leaves it null, and they
     * then throw.
     */
    public FleetPosition getPosition() {
        return status.getPosition();
    }

    public GeoPoint getPoint() {
        return status.getGeoPoint();
    }

    /**
     * Returns the status's deviceId, not an id belonging to the status itself.
     */
    public int getStatusId() {
        return status.deviceId;
    }

    /**
     * Public, so code outside CREATOR can also build an instance from a Parcel.
     */
    public StatusData(Parcel in) {
        status = in.readParcelable(Status.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(status, flags);
    }

    public static final Creator<StatusData> CREATOR = new Creator<StatusData>() {
        @Override
        public StatusData createFromParcel(Parcel in) {
            return new StatusData(in);
        }

        @Override
        public StatusData[] newArray(int size) {
            return new StatusData[size];
        }
    };
}
