/*
 * Per-device bundle of routes, fuelings and alarms that Gson fills from capitalized JSON keys.
 * Each has check treats a null list the same as an empty one, so a device reported with missing
 * lists reads the same as one with empty lists. The bundle counts as empty only when all three
 * lists hold nothing.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.dratenia.mobile.fleet.model.Alarm;
import com.dratenia.mobile.fleet.model.Fueling;
import com.dratenia.mobile.fleet.model.Route;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceData {

    @SerializedName("DeviceId")
    public int deviceId;

    @SerializedName("Routes")
    public List<Route> routes;

    @SerializedName("Fuelings")
    public List<Fueling> fuelings;

    @SerializedName("Alarms")
    public List<Alarm> alarms;

    /**
     * Null or empty both give false, so callers never have to null-check the lists before asking.
     */
    private boolean hasAny(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public boolean hasRoutes() {
        return hasAny(routes);
    }

    public boolean hasFuelings() {
        return hasAny(fuelings);
    }

    public boolean hasAlarms() {
        return hasAny(alarms);
    }

    public boolean hasAnyData() {
        return hasRoutes() || hasFuelings() || hasAlarms();
    }

    public boolean isEmpty() {
        return !hasAnyData();
    }

}
