/*
 * Describes a named map area with a hex color and a list of AreaPolygon packets, filled by Gson
 * and carried as a Parcel. Fill and stroke colors both derive from the one color string.
 */
package com.dratenia.mobile.fleet.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Area implements Parcelable {

    public int localId;
    @SerializedName("Id") public int areaId;
    @SerializedName("Name") public String areaName;
    @SerializedName("Color") public String color;
    @SerializedName("IsConverted") public boolean isConverted;
    @SerializedName("Packets") public List<AreaPolygon> packets;

    public Area() { }

    private Area(Parcel in) {
        localId = in.readInt();
        areaId = in.readInt();
        areaName = in.readString();
        color = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        isConverted = in.readByte() != 0;
        // Returns null when writeTypedList was given null, which is why hasPackets checks for null
        // as well as empty.
        packets = in.createTypedArrayList(AreaPolygon.CREATOR);
    }

    public int getFillColor() {
        // Prefixes an alpha byte, so color must be six hex digits: "FF0000" becomes "#64FF0000".
        // Any other length gives a string parseColor rejects with IllegalArgumentException.
        return Color.parseColor("#64" + color);
    }

    public int getStrokeColor() {
        // Same scheme with alpha byte 16 in hex, e.g. "#16FF0000".
        return Color.parseColor("#16" + color);
    }

    public boolean hasPackets() {
        return packets != null && !packets.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(localId);
        parcel.writeInt(areaId);
        parcel.writeString(areaName);
        parcel.writeString(color);
        parcel.writeByte((byte) (isConverted ? 1 : 0));
        parcel.writeTypedList(packets);
    }

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}
