/*
 * Wraps an Area so it can be passed as a Parcelable, writing the area into the parcel and reading
 * it back as a nested parcelable. wrapAreas wraps a whole list, keeping its order.
 */
package com.dratenia.mobile.fleet.model.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.model.Area;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class AreaData implements Parcelable {

    private Area area;

    public AreaData() {
    }

    public AreaData(Area a) {
        this.area = a;
    }

    /**
     * Makes one wrapper per area in list order; an empty list gives an empty list, and a null list
     * throws NullPointerException.
     */
    public static List<AreaData> wrapAreas(List<Area> areas) {
        List<AreaData> data = new ArrayList<>();
        for (Area a : areas) {
            data.add(new AreaData(a));
        }
        return data;
    }

    public Area getArea() {
        return area;
    }

    /**
     * Needs a non-null area: the no-argument constructor leaves the area null, and this call then
     * throws.
     */
    public int getAreaId() {
        return area.areaId;
    }

    private AreaData(Parcel in) {
        area = in.readParcelable(Area.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(area, flags);
    }

    public static final Creator<AreaData> CREATOR = new Creator<AreaData>() {
        @Override
        public AreaData createFromParcel(Parcel in) {
            return new AreaData(in);
        }

        @Override
        public AreaData[] newArray(int size) {
            return new AreaData[size];
        }
    };
}
