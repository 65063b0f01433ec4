/*
 * Holds the latest reported state of one device: location, heading angle, flags, group ids and
 * sensor values, filled by Gson and carried as a Parcel. The position helpers return a
 * FleetPosition or an osmdroid GeoPoint from the same coordinates. The rotation and icon-name
 * helpers derive marker appearance from angle, isParking and iconName. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.dratenia.mobile.fleet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class Status implements Parcelable {

    public int localId;
    @SerializedName("DeviceId") public int deviceId;
    @SerializedName("Country") public String country;
    @SerializedName("DeviceName") public String deviceName;
    @SerializedName("IconName") public String iconName;
    @SerializedName("LastUpdate") public Date lastUpdate;
    @SerializedName("LocName") public String locName;
    @SerializedName("Angle") public double angle;
    @SerializedName("Longitude") public double longitude;
    @SerializedName("Latitude") public double latitude;
    @SerializedName("Alarm") public boolean alarm;
    @SerializedName("IsActive") public boolean isActive;
    @SerializedName("IsParking") public boolean isParking;
    @SerializedName("Groups") public List<Integer> groups;
    /**
     * Nested string lists; null when the Sensors key is absent from the JSON.
     */
    @SerializedName("Sensors") public List<List<String>> sensors;

    public Status() { }

    public Status(Parcel in) {
        localId = in.readInt();
        deviceId = in.readInt();
        country = in.readString();
        deviceName = in.readString();
        iconName = in.readString();
        long lastUpdate = in.readLong();
        this.lastUpdate = lastUpdate == -1 ? null : new Date(lastUpdate);
        locName = in.readString();
        angle = in.readDouble();
        longitude = in.readDouble();
        latitude = in.readDouble();
        alarm = in.readByte() != 0;
        isActive = in.readByte() != 0;
        isParking = in.readByte() != 0;
        groups = new ArrayList<>();
        in.readList(groups, getClass().getClassLoader());
        // Both lists are set to new empty lists before readList fills them, so neither is null
        // after unparceling.
        sensors = new ArrayList<>();
        in.readList(sensors, getClass().getClassLoader());
    }

    public List<List<String>> getSensors() {
        // Returns a new empty list when sensors is null, so items added to that result are not
        // stored in the object.
        return sensors == null ? new ArrayList<List<String>>() : sensors;
    }

    public FleetPosition getPosition() {
        return new FleetPosition(latitude, longitude);
    }

    public GeoPoint getGeoPoint() {
        return new GeoPoint(latitude, longitude);
    }

    public boolean hasSensors() {
        return !getSensors().isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getRotation() {
        // Parking markers are never rotated; otherwise the angle is used as is, e.g. 135.0 gives
        // 135f.
        return isParking ? 0 : getAngleValue();
    }

    public float getAngleValue() {
        return Double.valueOf(angle).floatValue();
    }

    public String getDirectionIconName() {
        // Angles of 180 and above pick right_, lower ones pick left_: with iconName "truck", angle
        // 200 gives "right_truck" and 90 gives "left_truck". isParking is not consulted here.
        return (getAngleValue() >= 180 ? "right_" : "left_") + iconName;
    }

    public String getParkingIconName() {
        // For example, "parking_truck" for iconName "truck".
        return "parking_" + iconName;
    }

    /**
     * Appends _aa to the direction name, e.g. "right_truck_aa".
     */
    public String getDirectionIconAaName() { return getDirectionIconName() + "_aa"; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localId);
        dest.writeInt(deviceId);
        dest.writeString(country);
        dest.writeString(deviceName);
        dest.writeString(iconName);
        // -1 marks a null lastUpdate, and the constructor turns it back into null.
        dest.writeLong(lastUpdate != null ? lastUpdate.getTime() : -1);
        dest.writeString(locName);
        dest.writeDouble(angle);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeByte((byte) (alarm ? 1 : 0));
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (isParking ? 1 : 0));
        dest.writeList(groups);
        dest.writeList(sensors);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
