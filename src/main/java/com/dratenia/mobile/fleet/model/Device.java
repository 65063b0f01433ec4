/*
 * Describes a tracked device: identity, icon, route color, permission flags and the ids of its
 * groups, filled by Gson and passed as a Parcel. getGroupEntries turns the group ids into
 * Dimensions pairs, and the icon and color helpers derive display values from the stored strings.
 * Read and write order in the Parcel methods must stay identical.
 */
package com.dratenia.mobile.fleet.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.map.google.Direction;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Device implements Parcelable {

    public int localId;
    @SerializedName("DeviceId") public int deviceId;
    @SerializedName("Name") public String name;
    @SerializedName("Icon") public String icon;
    @SerializedName("HashRouteColor") public String routeColor;
    @SerializedName("LastChange") public Date lastChange;
    @SerializedName("CommunicatorEnabled") public boolean communicatorEnabled;
    @SerializedName("CanMonitorPositionAndSensors") public boolean canMonitorPositionAndSensors;
    @SerializedName("CanDrawRoutes") public boolean canDrawRoutes;
    @SerializedName("Groups") public List<Integer> groups;

    public Device() {

    }

    public Device(Parcel parcel) {
        localId = parcel.readInt();
        deviceId = parcel.readInt();
        name = parcel.readString();
        icon = parcel.readString();
        routeColor = parcel.readString();
        long lastChangeMillis = parcel.readLong();
        lastChange = lastChangeMillis == -1 ? null : new Date(lastChangeMillis);
        communicatorEnabled = parcel.readByte() != 0;
        canMonitorPositionAndSensors = parcel.readByte() != 0;
        canDrawRoutes = parcel.readByte() != 0;
        // A fresh list is assigned before readList fills it, so groups is non-null after
        // unparceling.
        groups = new ArrayList<>();
        parcel.readList(groups, getClass().getClassLoader());
    }

    /**
     * Pairs deviceId with each group id: deviceId 7 with groups [1, 3] yields Dimensions(7, 1) and
     * Dimensions(7, 3). groups must be non-null, yet Gson leaves it null when the Groups key is
     * absent.
     */
    public List<Dimensions> getGroupEntries() {
        List<Dimensions> entries = new ArrayList<>();
        for (Integer group : groups) {
            entries.add(new Dimensions(deviceId, group));
        }
        return entries;
    }

    public int getRouteColorValue() {
        // routeColor must be a string Color.parseColor accepts, such as "#RRGGBB"; a null or
        // malformed value throws.
        return Color.parseColor(routeColor);
    }

    public String getIconUri() {
        // The Direction argument is a fixed constant; only icon comes from this device.
        return Direction.of(2700.0).getDirectionIcon(icon);
    }

    public int getIconResource() {
        return DeviceColor.findByName(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localId);
        dest.writeInt(deviceId);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(routeColor);
        // -1 encodes a null lastChange, and the Parcel constructor decodes it back to null.
        dest.writeLong(lastChange == null ? -1 : lastChange.getTime());
        dest.writeByte((byte) (communicatorEnabled ? 1 : 0));
        dest.writeByte((byte) (canMonitorPositionAndSensors ? 1 : 0));
        dest.writeByte((byte) (canDrawRoutes ? 1 : 0));
        dest.writeList(groups);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
