/*
 * Holds a list of destinations so it can be passed as a Parcelable; the list goes into the parcel
 * as typed entries and is rebuilt with Destination.CREATOR.
 */
package com.dratenia.mobile.fleet.model.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.model.Destination;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents loaded Destinations
 */
@SuppressWarnings("unused")
public class DestinationData implements Parcelable {

    private List<Destination> destinations;

    public DestinationData() {
    }

    public List<Destination> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<Destination> ds) {
        destinations = ds;
    }

    private DestinationData(Parcel in) {
        destinations = in.createTypedArrayList(Destination.CREATOR);
        // A null read result is replaced by an empty list, so an instance read from a parcel never
        // holds null destinations.
        if (destinations == null)
            destinations = new ArrayList<>();
    }

    /**
     * True only for a non-null, non-empty list; a new instance reports false until setDestinations
     * gives it entries.
     */
    public boolean hasDestinations() {
        return !(destinations == null || destinations.isEmpty());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the parcel constructor, which reads exactly one typed list back.
        dest.writeTypedList(destinations);
    }

    public static final Creator<DestinationData> CREATOR = new Creator<DestinationData>() {
        @Override
        public DestinationData createFromParcel(Parcel in) {
            return new DestinationData(in);
        }

        @Override
        public DestinationData[] newArray(int size) {
            return new DestinationData[size];
        }
    };
}
