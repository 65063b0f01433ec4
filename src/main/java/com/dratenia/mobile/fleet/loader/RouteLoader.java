/*
 * Each start reloads: loadInBackground builds the RouteData from the six DAOs, or takes the saved
 * one unchanged, then posts its map events on the default EventBus and returns the same object to
 * the loader's callbacks. Drawing happens only through those events. They are posted in a fixed
 * order: every route or parking first, then the fuelings, then the alarms. The device's live
 * status is read only when followRoute is set.
 */
package com.dratenia.mobile.fleet.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dratenia.mobile.fleet.bus.map.AddAlarmOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddFuelingOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddParkingOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddRouteOnMapEvent;
import com.dratenia.mobile.fleet.dao.AlarmDao;
import com.dratenia.mobile.fleet.dao.DestinationDao;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.dao.FuelingDao;
import com.dratenia.mobile.fleet.dao.RouteDao;
import com.dratenia.mobile.fleet.dao.StatusDao;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.Alarm;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Fueling;
import com.dratenia.mobile.fleet.model.Route;
import com.dratenia.mobile.fleet.model.Status;
import com.dratenia.mobile.fleet.model.ui.MapUtils;
import com.dratenia.mobile.fleet.model.ui.RouteData;

import de.greenrobot.event.EventBus;

/**
 * Loads the stored routes, fuelings, alarms and destinations of one device (or takes the saved
 * ones) and, when the device may draw routes, hands them to the map: a line per route, with the
 * device's current position added to the last one while the route is followed, and a marker per
 * parking, fueling and alarm.
 */
public class RouteLoader extends AsyncTaskLoader<Object> {

    private int deviceId;
    private boolean useSaved;
    private boolean followRoute;
    /**
     * Returned as given when useSaved is true, so it must then be non-null, because
     * loadInBackground calls isDeviceEnabled on it without a check.
     */
    private RouteData saved;

    public RouteLoader(Context context, int deviceId, boolean useSaved, boolean followRoute, RouteData saved) {
        super(context);
        this.deviceId = deviceId;
        this.useSaved = useSaved;
        this.followRoute = followRoute;
        this.saved = saved;
    }

    @Override
    protected void onStartLoading() {
        // No cached result is kept, so every start queries again and posts every map event again.
        forceLoad();
    }

    @Override
    public RouteData loadInBackground() {
        RouteData data = saved;
        if (!useSaved) {
            data = new RouteData();
            data.setDevice((Device) new DeviceDao().findById(deviceId));
            data.setRoutes(new RouteDao().findByDeviceId(deviceId));
            data.setFuelings(new FuelingDao().findByDeviceId(deviceId));
            data.setAlarms(new AlarmDao().listByDeviceId(deviceId));
            // Destinations travel only in the returned data; no map event is posted for them here.
            data.setDestinations(new DestinationDao().listByDeviceId(deviceId));
        }
        if (data.isDeviceEnabled()) {
            EventBus bus = EventBus.getDefault();
            // Compared by identity below, so only this exact object receives the live position.
            Route lastRoute = MapUtils.findLastRoute(data.getRoutes());
            // When following, a missing status leaves position null, and the last route is then
            // drawn without the extra point.
            Status status = followRoute ? new StatusDao().findById(deviceId) : null;
            FleetPosition position = status != null ? status.getPosition() : null;
            for (Route route : data.getRoutes()) {
                // Parkings become markers, so if the last route is a parking, no line gets the
                // position.
                if (route.isParking) {
                    bus.post(new AddParkingOnMapEvent(route));
                } else {
                    bus.post(new AddRouteOnMapEvent(route, route == lastRoute ? position : null,
                            data.getDevice().getRouteColorValue()));
                }
            }
            for (Fueling fueling : data.getFuelings()) {
                bus.post(new AddFuelingOnMapEvent(fueling));
            }
            for (Alarm alarm : data.getAlarms()) {
                bus.post(new AddAlarmOnMapEvent(alarm));
            }
        }
        return data;
    }
}
