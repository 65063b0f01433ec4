/*
 * Holds one alarm record that Gson fills from JSON keys such as Id, AlarmName, Lat and Lon, and
 * that Android carries between components as a Parcel. The Parcel constructor and writeToParcel
 * must handle the same eight fields in the same order, and CREATOR is how the framework rebuilds
 * the object.
 */
package com.dratenia.mobile.fleet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.google.gson.annotations.SerializedName;

public class Alarm implements Parcelable {

    /**
     * No SerializedName here or on severity, so Gson binds these two only from keys spelled
     * exactly like the field names.
     */
    public int alarmType;
    @SerializedName("Id") public int alarmId;
    public int severity;
    @SerializedName("AlarmName") public String alarmName;
    @SerializedName("AlarmText") public String alarmText;
    @SerializedName("Lon") public double longitude;
    @SerializedName("Lat") public double latitude;
    @SerializedName("Icon") public String icon;

    public Alarm() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping any two reads would shift every
     * later value.
     */
    public Alarm(Parcel in) {
        alarmType = in.readInt();
        alarmId = in.readInt();
        severity = in.readInt();
        alarmName = in.readString();
        alarmText = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        icon = in.readString();
    }

    /**
     * Builds a new position on each call, passing latitude first.
     */
    public FleetPosition getPosition() {
        return new FleetPosition(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(alarmType);
        dest.writeInt(alarmId);
        dest.writeInt(severity);
        dest.writeString(alarmName);
        dest.writeString(alarmText);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(icon);
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
