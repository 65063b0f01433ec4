/*
 * Bundles one device with its routes, alarms, fuelings and destinations so they can be passed as a
 * Parcelable. The setters fill the lists one at a time, and the count getters treat a null list as
 * zero. writeToParcel writes the device, routes, fuelings, alarms and destinations in that order,
 * and the parcel constructor reads them back in the same order, turning any null list into an
 * empty one.
 */
package com.dratenia.mobile.fleet.model.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.model.Alarm;
import com.dratenia.mobile.fleet.model.Destination;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Fueling;
import com.dratenia.mobile.fleet.model.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents all data about Device
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class RouteData implements Parcelable {

    private Device device;
    private List<Route> routes;
    private List<Alarm> alarms;
    private List<Fueling> fuelings;
    private List<Destination> destinations;

    public RouteData() {
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }

    // Throws if no device has been set.
    public int getDeviceId() {
        return device.deviceId;
    }

    public void setFuelings(List<Fueling> fuelings) {
        this.fuelings = fuelings;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }

    public List<Fueling> getFuelings() {
        return fuelings;
    }

    public void setDestinations(List<Destination> destinations) {
        this.destinations = destinations;
    }

    protected RouteData(Parcel in) {
        // The read order must match writeToParcel exactly; swapping two typed lists would decode
        // one list's data with the other list's CREATOR.
        device = in.readParcelable(Device.class.getClassLoader());
        routes = in.createTypedArrayList(Route.CREATOR);
        if (routes == null)
            routes = new ArrayList<>();
        fuelings = in.createTypedArrayList(Fueling.CREATOR);
        if (fuelings == null)
            fuelings = new ArrayList<>();
        alarms = in.createTypedArrayList(Alarm.CREATOR);
        if (alarms == null)
            alarms = new ArrayList<>();
        destinations = in.createTypedArrayList(Destination.CREATOR);
        if (destinations == null)
            destinations = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The device is written with flags 0, whatever flags are passed in.
        dest.writeParcelable(device, 0);
        dest.writeTypedList(routes);
        dest.writeTypedList(fuelings);
        dest.writeTypedList(alarms);
        dest.writeTypedList(destinations);
    }

    public static final Creator<RouteData> CREATOR = new Creator<RouteData>() {
        @Override
        public RouteData createFromParcel(Parcel in) {
            return new RouteData(in);
        }

        @Override
        public RouteData[] newArray(int size) {
            return new RouteData[size];
        }
    };

    public List<Alarm> getAlarms() {
        return alarms;
    }

    // A list that was never set counts as zero, e.g. before setRoutes; after reading from a parcel
    // the lists are never null.
    public int getRouteCount() {
        return routes != null ? routes.size() : 0;
    }

    // Returns false when no device is set, so it can be called before setDevice.
    public boolean isDeviceEnabled() {
        return device != null && device.canDrawRoutes;
    }

    // Null until setDestinations is called, unless the instance was read from a parcel.
    public List<Destination> getDestinationList() {
        return destinations;
    }

    public int getFuelingCount() {
        return fuelings != null ? fuelings.size() : 0;
    }

    public int getAlarmCount() {
        return alarms != null ? alarms.size() : 0;
    }

    public int getDestinationCount() {
        return destinations != null ? destinations.size() : 0;
    }
}
