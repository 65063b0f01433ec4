/*
 * Requests data synchronisation from SyncService: syncAll starts a fixed batch of four actions,
 * and the other methods start single actions for statuses, messages, promotions, paged device
 * messages and device routes. Every request passes the login check in ServiceLauncher. Route
 * requests share one intent builder and differ only in the FilterMode route-type code and the
 * optional time bounds.
 */
package com.dratenia.mobile.fleet.services.launchers;

import android.content.Context;
import android.content.Intent;

import com.dratenia.mobile.fleet.model.FilterMode;
import com.dratenia.mobile.fleet.services.SyncService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SyncServiceLauncher extends ServiceLauncher {

    /**
     * Filled once at class load by an anonymous ArrayList initialiser and then wrapped as
     * unmodifiable; syncAll starts the actions in list order.
     */
    private static final List<String> syncActions;

    static {
        syncActions = Collections.unmodifiableList(new ArrayList<String>() {
            {
                add("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICES");
                add("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICES_STATUSES");
                add("com.dratenia.mobile.fleet.ACTION_SYNC_AREAS");
                add("com.dratenia.mobile.fleet.ACTION_SYNC_DESTINATION");
            }
        });
    }

    public SyncServiceLauncher(Context context) {
        super(context, SyncService.class);
    }

    /**
     * Equivalent to newIntent() plus the routes action and device id; each caller adds the
     * route-type extra.
     */
    private Intent newDeviceRoutesIntent(int deviceId) {
        return new Intent(getContext(), getServiceClass())
                .setAction("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICE_ROUTES")
                .putExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId);
    }

    public void syncAll() {
        // A single login check covers the whole batch, and then each action goes to the service as
        // a separate intent.
        if (isOnline()) {
            for (String action : syncActions) {
                startAction(action);
            }
        }
    }

    public void syncDeviceMessages(int deviceId) {
        // Starts at page 0; later pages go through syncDeviceMessagesPage.
        syncDeviceMessagesPage(deviceId, 0);
    }

    public void syncDeviceMessagesPage(int deviceId, int pageIndex) {
        startIfOnline(new Intent(getContext(), getServiceClass()).setAction("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICE_MESSAGES")
                .putExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId)
                .putExtra("com.dratenia.mobile.fleet.EXTRA_PAGE", pageIndex));
    }

    public void syncDeviceRoutesBetween(int deviceId, Date dateTimeFrom, Date dateTimeTo) {
        // Ids of zero or less are ignored. Both dates are sent as epoch milliseconds; a null date
        // throws NullPointerException while the intent is built, before the login check runs.
        if (deviceId > 0) {
            startIfOnline(newDeviceRoutesIntent(deviceId)
                    .putExtra("com.dratenia.mobile.fleet.EXTRA_ROUTE_TYPE_ID", FilterMode.DATE_TIME_FILTER.code)
                    .putExtra("com.dratenia.mobile.fleet.EXTRA_DATE_FROM", dateTimeFrom.getTime())
                    .putExtra("com.dratenia.mobile.fleet.EXTRA_DATE_TO", dateTimeTo.getTime()));
        }
    }

    public void syncDeviceStatuses() {
        startActionIfOnline("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICES_STATUSES");
    }

    public void syncDeviceRoutesByDateTime(int deviceId) {
        // Same route type as syncDeviceRoutesBetween, but without any date extras.
        if (deviceId > 0) {
            startIfOnline(newDeviceRoutesIntent(deviceId)
                    .putExtra("com.dratenia.mobile.fleet.EXTRA_ROUTE_TYPE_ID", FilterMode.DATE_TIME_FILTER.code));
        }
    }

    public void syncDeviceRoutesLastOrActual(int deviceId) {
        if (deviceId > 0) {
            startIfOnline(newDeviceRoutesIntent(deviceId)
                    .putExtra("com.dratenia.mobile.fleet.EXTRA_ROUTE_TYPE_ID", FilterMode.LAST_OR_ACTUAL.code));
        }
    }

    public void syncMessages() {
        startActionIfOnline("com.dratenia.mobile.fleet.ACTION_SYNC_MESSAGES");
    }

    public void syncPromotions() {
        startActionIfOnline("com.dratenia.mobile.fleet.ACTION_SYNC_PROMOTIONS");
    }
}
