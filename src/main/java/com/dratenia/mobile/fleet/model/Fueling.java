/*
 * Describes a fuel event at a position, filled by Gson and passed as a Parcel. fuelEventType is a
 * numeric code turned into an ActionType, which picks the icon drawable; getDistanceText inserts
 * canDistance into a localized format string. The Parcel constructor and writeToParcel share one
 * field order.
 */
package com.dratenia.mobile.fleet.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.google.gson.annotations.SerializedName;

public class Fueling implements Parcelable {

    public int localId;
    @SerializedName("Id") public int fuelingId;
    /**
     * No SerializedName, so Gson binds severity only from a key named severity.
     */
    public int severity;
    @SerializedName("Icon") public String icon;
    @SerializedName("FuelLevelDelta") public String fuelLevelDelta;
    @SerializedName("Lon") public double longitude;
    @SerializedName("Lat") public double latitude;
    @SerializedName("CanDistance") public String canDistance;
    @SerializedName("FuelEventType") public int fuelEventType;

    public Fueling() {
    }

    public Fueling(Parcel in) {
        localId = in.readInt();
        fuelingId = in.readInt();
        severity = in.readInt();
        icon = in.readString();
        fuelLevelDelta = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        canDistance = in.readString();
        fuelEventType = in.readInt();
    }

    public FleetPosition getPosition() {
        return new FleetPosition(latitude, longitude);
    }

    public String getDistanceText(Context context) {
        // canDistance is text, so the fueling_distance resource needs a placeholder that accepts a
        // String, such as %s, or String.format throws.
        return String.format(context.getString(R.string.fueling_distance), canDistance);
    }

    public ActionType getEventType() {
        return ActionType.fromCode(fuelEventType);
    }

    /**
     * Starts from the gas station icon and replaces it only for REFUEL or EXTRACTION; any other
     * event type keeps the default. getEventType may run twice, converting the code each time.
     */
    public int getIconResource() {
        int resourceId = R.drawable.ic_local_gas_station_grey600_36dp;
        if (ActionType.REFUEL == getEventType()) {
            resourceId = R.drawable.fuel_add;
        } else if (ActionType.EXTRACTION == getEventType()) {
            resourceId = R.drawable.fuel_remove;
        }
        return resourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(localId);
        out.writeInt(fuelingId);
        out.writeInt(severity);
        out.writeString(icon);
        out.writeString(fuelLevelDelta);
        out.writeDouble(longitude);
        out.writeDouble(latitude);
        out.writeString(canDistance);
        out.writeInt(fuelEventType);
    }

    public static final Parcelable.Creator<Fueling> CREATOR = new Parcelable.Creator<Fueling>() {
        @Override
        public Fueling createFromParcel(Parcel in) {
            return new Fueling(in);
        }

        @Override
        public Fueling[] newArray(int size) {
            return new Fueling[size];
        }
    };
}
