/*
 * Background loader for one device's destinations. It reuses the DestinationData handed in, or
 * builds a fresh one from the stored rows. It then posts an AddDestinationOnMapEvent for each
 * destination and returns the data.
 */
package com.dratenia.mobile.fleet.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dratenia.mobile.fleet.bus.map.AddDestinationOnMapEvent;
import com.dratenia.mobile.fleet.dao.DestinationDao;
import com.dratenia.mobile.fleet.model.Destination;
import com.dratenia.mobile.fleet.model.ui.DestinationData;

import de.greenrobot.event.EventBus;

/**
 * Loads the stored destinations of one device (or takes the saved ones) and hands each one to the
 * map.
 */
public class DestinationLoader extends AsyncTaskLoader<Object> {

    private int deviceId;
    private boolean useSaved;
    private DestinationData saved;

    public DestinationLoader(Context context, int deviceId, boolean useSaved, DestinationData saved) {
        super(context);
        this.deviceId = deviceId;
        this.useSaved = useSaved;
        this.saved = saved;
    }

    @Override
    protected void onStartLoading() {
        // Loads again on every start; no earlier result is delivered first.
        forceLoad();
    }

    @Override
    public DestinationData loadInBackground() {
        DestinationData data = saved;
        // With useSaved the given data is used as it is; deviceId matters only for the database
        // query.
        if (!useSaved) {
            data = new DestinationData();
            data.setDestinations(new DestinationDao().listByDeviceId(deviceId));
        }
        // The guard means data without destinations posts no events.
        if (data.hasDestinations()) {
            for (Destination destination : data.getDestinations()) {
                EventBus.getDefault().post(new AddDestinationOnMapEvent(destination));
            }
        }
        return data;
    }
}
