/*
 * Turns an action push into service launches. The constructor wraps the bundle in an
 * ActionPayload, which throws JsonParseException unless the model is GcmAction, and handle() walks
 * the decoded action types. Each type maps to an intent action string. LOG_OUT goes through the
 * account launcher and every other type through the sync launcher. Any type that maps to the
 * device sync action also requests a device status sync.
 */
package com.dratenia.mobile.fleet.gcm;

import android.content.Context;
import android.os.Bundle;

import com.dratenia.mobile.fleet.gcm.payload.ActionPayload;
import com.dratenia.mobile.fleet.gcm.payload.GcmActionType;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;
import com.dratenia.mobile.fleet.services.launchers.ServiceLauncher;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;
import com.dratenia.mobile.fleet.util.AppLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GcmActionHandler implements GcmHandler {

    public static final String TAG = GcmActionHandler.class.getName();

    /**
     * Has an entry for every GcmActionType constant, so lookups in dispatchActions never return
     * null; GET_FRESH_DEVICES and GET_FRESH_DEVICE_NOTES share one action string.
     */
    private static final Map<GcmActionType, String> actionNames = Collections.unmodifiableMap(new HashMap<GcmActionType, String>() {{

        put(GcmActionType.GET_FRESH_DEVICES, "com.dratenia.mobile.fleet.ACTION_SYNC_DEVICES");
        put(GcmActionType.GET_FRESH_AREAS, "com.dratenia.mobile.fleet.ACTION_SYNC_AREAS");
        put(GcmActionType.GET_FRESH_SENSOR_VALUES, "com.dratenia.mobile.fleet.ACTION_SYNC_DEVICES_STATUSES");
        put(GcmActionType.GET_FRESH_DESTINATIONS, "com.dratenia.mobile.fleet.ACTION_SYNC_DESTINATION");
        put(GcmActionType.GET_FRESH_DEVICE_NOTES, "com.dratenia.mobile.fleet.ACTION_SYNC_DEVICES");
        put(GcmActionType.GET_FRESH_GROUPS, "com.dratenia.mobile.fleet.ACTION_SYNC_GROUPS");
        put(GcmActionType.LOG_OUT, "com.dratenia.mobile.fleet.ACTION_LOG_OUT");

    }});

    private Context context;
    private ActionPayload payload;

    public GcmActionHandler(Context context, Bundle data) {
        this.context = context;
        payload = new ActionPayload(data);
    }

    private void dispatchActions() {
        ServiceLauncher launcher;
        // The set is a HashSet, so launches do not follow the payload's order; with
        // ["GetFreshDevices", "GetFreshDeviceNotes"] the same sync action is started twice and
        // syncDeviceStatuses runs twice.
        for (GcmActionType type : payload.getActionTypes()) {
            if (type == GcmActionType.LOG_OUT) {
                launcher = new AccountServiceLauncher(context);
            } else {
                launcher = new SyncServiceLauncher(context);
            }
            launcher.startActionIfOnline(actionNames.get(type));

            if ("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICES".equals(actionNames.get(type))) {
                new SyncServiceLauncher(context).syncDeviceStatuses();
            }

        }
    }

    @Override
    public void handle() {
        // hasActions is true for any non-empty Actions array even when no label is recognised, and
        // then the loop starts nothing.
        if (payload.hasActions()) {
            dispatchActions();
        } else {
            AppLog.logInfo(TAG, "No action defined");
        }
    }

}
