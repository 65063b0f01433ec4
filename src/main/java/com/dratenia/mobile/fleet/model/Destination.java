/*
 * Describes one destination of a device, with an ETA time and distance and a position, filled by
 * Gson and passed as a Parcel. The private Parcel constructor must consume values in the order
 * writeToParcel emits them, including the long that encodes etaTime.
 */
package com.dratenia.mobile.fleet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Destination implements Parcelable {

    /**
     * No SerializedName, so Gson fills localId only from a key named localId; it still travels in
     * the Parcel.
     */
    public int localId;
    @SerializedName("Id") public int destinationId;
    @SerializedName("DeviceId") public int deviceId;
    @SerializedName("Description") public String description;
    @SerializedName("EtaTime") public Date etaTime;
    @SerializedName("EtaDistance") public int etaDistance;
    @SerializedName("Icon") public String icon;
    @SerializedName("Lon") public double longitude;
    @SerializedName("Lat") public double latitude;
    @SerializedName("Status") public String status;

    public Destination() { }

    private Destination(Parcel in) {
        localId = in.readInt();
        destinationId = in.readInt();
        deviceId = in.readInt();
        description = in.readString();
        long eta = in.readLong();
        // -1 means a null etaTime, as written by writeToParcel, so a Date whose time is exactly -1
        // ms would also read back as null.
        etaTime = eta == -1 ? null : new Date(eta);
        etaDistance = in.readInt();
        icon = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        status = in.readString();
    }

    public FleetPosition getPosition() {
        // Latitude goes first in the FleetPosition constructor.
        return new FleetPosition(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localId);
        dest.writeInt(destinationId);
        dest.writeInt(deviceId);
        dest.writeString(description);
        // writeLong cannot carry null, so -1 marks a missing ETA.
        dest.writeLong(etaTime != null ? etaTime.getTime() : -1);
        dest.writeInt(etaDistance);
        dest.writeString(icon);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(status);
    }

    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel in) {
            return new Destination(in);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };
}
