/*
 * Holds one polygon as an exterior string plus a list of hole strings, filled by Gson and parceled
 * field for field inside Area.
 */
package com.dratenia.mobile.fleet.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AreaPolygon implements Parcelable {

    @SerializedName("Exterior") public String exterior;
    @SerializedName("Holes") public List<String> holes;

    public AreaPolygon() { }

    private AreaPolygon(Parcel in) {
        exterior = in.readString();
        holes = in.createStringArrayList();
        // A null list written by writeStringList reads back as null; replacing it with an empty
        // list means an unparceled polygon never has null holes.
        if (holes == null) holes = new ArrayList<>();
    }

    public boolean hasExterior() {
        // False for both a null and an empty exterior.
        return !TextUtils.isEmpty(exterior);
    }

    public boolean hasHoles() {
        return holes != null && !holes.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exterior);
        dest.writeStringList(holes);
    }

    public static final Creator<AreaPolygon> CREATOR = new Creator<AreaPolygon>() {
        @Override
        public AreaPolygon createFromParcel(Parcel in) {
            return new AreaPolygon(in);
        }

        @Override
        public AreaPolygon[] newArray(int size) {
            return new AreaPolygon[size];
        }
    };
}
