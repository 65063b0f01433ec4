/*
 * Runs data synchronization jobs on the IntentService worker thread. handleAction picks a job from
 * the intent action. Most jobs then load a DataSnapshot for their category from LastSyncDao, call
 * the REST API through ApiClient, write the results through the matching DAO and report progress
 * as EventBus events. The snapshot timestamp is stored through updateLastSyncTime, which does
 * nothing when its flag is false. Paged jobs keep requesting while each page comes back exactly
 * full, and every job logs a RetrofitError instead of passing it on.
 */
package com.dratenia.mobile.fleet.services;

import android.content.Intent;

import com.dratenia.mobile.fleet.bus.sync.AlarmSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.AlarmSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.AreaSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.AreaSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.AreaSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.DestinationSyncCompletedEvent;
import com.dratenia.mobile.fleet.bus.sync.DestinationSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.DestinationSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.DestinationSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.DeviceSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.DeviceSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.DeviceSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.FuelingSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.FuelingSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.GroupSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.GroupSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.GroupSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.MessagesSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.MessagesSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.MessagesSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.PromotionsSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.PromotionsSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.PromotionsSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.RouteSyncCompletedEvent;
import com.dratenia.mobile.fleet.bus.sync.RouteSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.RouteSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.RouteSyncStartEvent;
import com.dratenia.mobile.fleet.bus.sync.RouteSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncCompletedEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncStartEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncSuccessEvent;
import com.dratenia.mobile.fleet.dao.AlarmDao;
import com.dratenia.mobile.fleet.dao.AreaDao;
import com.dratenia.mobile.fleet.dao.DestinationDao;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.dao.FuelingDao;
import com.dratenia.mobile.fleet.dao.GroupDao;
import com.dratenia.mobile.fleet.dao.LastSyncDao;
import com.dratenia.mobile.fleet.dao.MessageDao;
import com.dratenia.mobile.fleet.dao.PromotionDao;
import com.dratenia.mobile.fleet.dao.RouteDao;
import com.dratenia.mobile.fleet.dao.StatusDao;
import com.dratenia.mobile.fleet.model.DataSnapshot;
import com.dratenia.mobile.fleet.model.DestinationsResponse;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.FilterMode;
import com.dratenia.mobile.fleet.model.Promotion;
import com.dratenia.mobile.fleet.model.Status;
import com.dratenia.mobile.fleet.rest.ApiClient;
import com.dratenia.mobile.fleet.rest.model.AreaListResponse;
import com.dratenia.mobile.fleet.rest.model.DataResponse;
import com.dratenia.mobile.fleet.rest.model.DestinationListResponse;
import com.dratenia.mobile.fleet.rest.model.DeviceData;
import com.dratenia.mobile.fleet.rest.model.DeviceDataListResponse;
import com.dratenia.mobile.fleet.rest.model.DeviceListResponse;
import com.dratenia.mobile.fleet.rest.model.EntityListResponse;
import com.dratenia.mobile.fleet.rest.model.ItemListResponse;
import com.dratenia.mobile.fleet.rest.model.KeyListResponse;
import com.dratenia.mobile.fleet.rest.model.PromotionListResponse;
import com.dratenia.mobile.fleet.rest.model.StatusListResponse;
import com.dratenia.mobile.fleet.util.AppLog;
import com.dratenia.mobile.fleet.util.DateFormats;
import com.dratenia.mobile.fleet.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;

public class SyncService extends FleetIntentService {

    public static final String TAG = SyncService.class.getName();

    public SyncService() {
        super("SYNC_SERVICE");
    }

    /**
     * IntentService calls this on its single worker thread for one intent at a time, so the jobs
     * in this service never run alongside each other.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        handleAction(intent);
    }

    /**
     * The action string must match exactly; an unknown or null action matches no branch and does
     * nothing. Only IllegalStateException is caught and logged here, together with the action;
     * each job catches its own network errors.
     */
    private void handleAction(Intent intent) {
        String action = intent.getAction();
        try {
            if ("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICES".equals(action)) {
                syncDevices();
            } else if ("com.dratenia.mobile.fleet.ACTION_SYNC_GROUPS".equals(action)) {
                syncGroups();
            } else if ("com.dratenia.mobile.fleet.ACTION_SYNC_ROUTES".equals(action)) {
                syncRoutes();
            } else if ("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICE_ROUTES".equals(action)) {
                syncDeviceRoutesFromIntent(intent);
            } else if ("com.dratenia.mobile.fleet.ACTION_SYNC_AREAS".equals(action)) {
                syncAreas();
            } else if ("com.dratenia.mobile.fleet.ACTION_SYNC_DESTINATION".equals(action)) {
                syncDestinations();
            } else if ("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICE_DESTINATION".equals(action)) {
                syncDeviceDestinationsFromIntent(intent);
            } else if ("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICES_STATUSES".equals(action)) {
                syncDeviceStatuses();
            } else if ("com.dratenia.mobile.fleet.ACTION_SYNC_PROMOTIONS".equals(action)) {
                syncPromotions();
            } else if ("com.dratenia.mobile.fleet.ACTION_SYNC_MESSAGES".equals(action)) {
                syncMessages();
            } else if ("com.dratenia.mobile.fleet.ACTION_SYNC_DEVICE_MESSAGES".equals(action)) {
                syncDeviceMessagesFromIntent(intent);
            }
        } catch (IllegalStateException e) {
            AppLog.logError(TAG, "Handle error, action: " + action + ", message: " + e.getMessage(), e);
        }
    }

    /**
     * When isDataSaved is false the previous snapshot stays untouched, so the stored sync time
     * moves only after the caller reports a save.
     */
    private void updateLastSyncTime(boolean isDataSaved, DataSnapshot dataSnapshot, Date timestamp) {
        if (isDataSaved) {
            dataSnapshot.timestamp = timestamp;
            new LastSyncDao().save(dataSnapshot);
        }
    }

    /**
     * A null response, which is what a caught RetrofitError leaves behind, and a response without
     * data are handled the same way.
     */
    private boolean isResponseValid(DataResponse response) {
        return response != null && response.hasNonEmptyData();
    }

    private void syncDevices() {
        // Read before the request, so the sync time saved at the end is never later than the
        // moment the query was sent.
        Date now = Calendar.getInstance().getTime();
        DataSnapshot dataSnapshot = new LastSyncDao().loadOrCreate(DataSnapshot.DataCategory.DEVICE);

        DeviceListResponse response = null;
        try {
            // The last sync time is the only query argument. On a RetrofitError the error is
            // logged and response stays null.
            response = ApiClient.getApi().devices(dataSnapshot.formatTimestamp());
        } catch (RetrofitError e) {
            AppLog.logError(TAG, "Retrieving devices data error: " + e.getMessage(), e);
        }

        if (!isResponseValid(response)) {
            // Sticky, so a subscriber that registers after this post still receives the event from
            // EventBus.
            postStickyEvent(new DeviceSyncNoNewDataEvent());
            return;
        }

        DeviceDao deviceDao = new DeviceDao();
        boolean isDataSaved = deviceDao.saveOrUpdateAll(response.getData());

        if (isDataSaved) {
            // On success the event carries the tracked devices reloaded from the database, not the
            // raw response data.
            DeviceSyncSuccessEvent successEvent = new DeviceSyncSuccessEvent(deviceDao.findTracked());
            postEvent(successEvent);
        } else {
            postEvent(new DeviceSyncFailureEvent());
        }

        updateLastSyncTime(isDataSaved, dataSnapshot, now);
    }

    private void syncDeviceRoutesFromIntent(Intent intent) {
        // Zero is the default for a missing extra, so a missing or non-positive id ends the
        // request with no event at all.
        int deviceId = intent.getIntExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);

        if (deviceId <= 0) {
            return;
        }

        // A missing route type falls back to the date-time filter code.
        int routeTypeFilter = intent.getIntExtra("com.dratenia.mobile.fleet.EXTRA_ROUTE_TYPE_ID", FilterMode.DATE_TIME_FILTER.code);
        long dateFrom = intent.getLongExtra("com.dratenia.mobile.fleet.EXTRA_DATE_FROM", -1);
        long dateTo = intent.getLongExtra("com.dratenia.mobile.fleet.EXTRA_DATE_TO", -1);
        String dateFromFilter;
        String dateToFilter;

        // -1 marks an absent extra. With neither date extra present, the window runs from 24 hours
        // ago up to now, and both ends are formatted with DateFormats.API.
        if (dateFrom == -1) {
            dateFromFilter = getYesterdayDateFilter();
        } else {
            dateFromFilter = DateFormats.format(DateFormats.API, new Date(dateFrom));
        }

        if (dateTo == -1) {
            dateToFilter = getNowDateFilter();
        } else {
            dateToFilter = DateFormats.format(DateFormats.API, new Date(dateTo));
        }

        syncDeviceRoutes(deviceId, routeTypeFilter, dateFromFilter, dateToFilter);
    }

    private void syncDeviceDestinationsFromIntent(Intent intent) {
        int deviceId = intent.getIntExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);

        if (deviceId <= 0) {
            return;
        }

        syncDeviceDestinations(deviceId);
    }

    private void syncDeviceDestinations(int deviceId) {
        Date now = Calendar.getInstance().getTime();
        // This snapshot is loaded with the device id, unlike the one syncDestinations loads for
        // the same category.
        DataSnapshot dataSnapshot = new LastSyncDao().loadOrCreate(DataSnapshot.DataCategory.DESTINATION, deviceId);

        DestinationListResponse response = null;
        int currentPage = 0, size = getPageSize();
        boolean allSucceeded = true;

        try {
            // Keep fetching pages while the last one came back full
            while (response == null && currentPage == 0 || response.size() == size) {
                response = ApiClient.getApi().destinations(deviceId, dataSnapshot.formatTimestamp(), currentPage, size);

                if (!isResponseValid(response)) {
                    continue;
                }

                // Once a save fails, allSucceeded short-circuits the DAO call, so later pages are
                // still fetched and counted but not stored.
                boolean isDataSaved = allSucceeded && new DestinationDao().saveAllInTransaction(response.getData());
                allSucceeded = allSucceeded && isDataSaved;

                currentPage++;
            }

            // currentPage stays 0 only when no valid page arrived. In that case only the no-data
            // event is sent and the snapshot is left alone; otherwise the timestamp is saved only
            // if every page was saved.
            if (currentPage == 0) {
                postEvent(new DestinationSyncNoNewDataEvent(deviceId));
            } else {
                postEvent(allSucceeded ? new DestinationSyncSuccessEvent(deviceId) : new DestinationSyncFailureEvent(deviceId));
                updateLastSyncTime(allSucceeded, dataSnapshot, now);
            }
        } catch (RetrofitError e) {
            AppLog.logError(TAG, "Retrieving destination data error: " + e.getMessage() + ", device id: " + deviceId, e);
        }

        // Posted at the end of every run that passed the id check, even after a logged
        // RetrofitError.
        postEvent(new DestinationSyncCompletedEvent());
    }

    private void syncGroups() {
        Date now = Calendar.getInstance().getTime();
        DataSnapshot dataSnapshot = new LastSyncDao().loadOrCreate(DataSnapshot.DataCategory.GROUP);

        ItemListResponse response = null;
        try {
            // Groups are fetched in full with no timestamp argument, yet the snapshot is still
            // updated after a successful save.
            response = ApiClient.getApi().groups();
        } catch (RetrofitError e) {
            AppLog.logError(TAG, "Retrieving groups data error: " + e.getMessage(), e);
        }

        if (!isResponseValid(response)) {
            postEvent(new GroupSyncNoNewDataEvent());
            return;
        }

        GroupDao groupDao = new GroupDao();
        // Existing groups are deleted first, so the table holds only the list from this response;
        // if saveAll then fails, the earlier groups are already gone.
        groupDao.deleteAll();
        boolean isDataSaved = groupDao.saveAll(response.getData());
        postEvent(isDataSaved ? new GroupSyncSuccessEvent() : new GroupSyncFailureEvent());

        updateLastSyncTime(isDataSaved, dataSnapshot, now);
    }

    private void syncMessages() {
        // Each communicator device gets its own request for page 0, and each request posts its own
        // outcome event.
        List<Device> devices = new DeviceDao().findCommunicators();

        for (Device device : devices) {
            syncDeviceMessages(device.deviceId, 0);
        }
    }

    private void syncDeviceMessagesFromIntent(Intent intent) {
        int deviceId = intent.getIntExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);
        // The page defaults to 0 when the extra is missing.
        int page = intent.getIntExtra("com.dratenia.mobile.fleet.EXTRA_PAGE", 0);

        if (deviceId <= 0) {
            return;
        }

        syncDeviceMessages(deviceId, page);
    }

    private void syncDeviceMessages(int deviceId, int page) {
        KeyListResponse response = null;

        try {
            // Fixed page size of 50. Messages read and write no sync snapshot.
            response = ApiClient.getApi().messages(deviceId, page, 50);
        } catch (RetrofitError e) {
            AppLog.logError(TAG, "Retrieving messages data error: " + e.getMessage(), e);
        }

        if (isResponseValid(response)) {
            boolean isDataSaved = new MessageDao().saveOrUpdateAll(response.getData());
            if (isDataSaved) {
                // The success event pairs the device entity loaded by id with the messages just
                // saved.
                Device device = (Device) new DeviceDao().findById(deviceId);
                postEvent(new MessagesSyncSuccessEvent(device, response.getData()));
            } else {
                postEvent(new MessagesSyncFailureEvent());
            }
        } else {
            postEvent(new MessagesSyncNoNewDataEvent());
        }
    }

    private void syncRoutes() {
        throw new RuntimeException("Devices routes sync is only allowed in DEVELOPMENT MODE!");
    }

    private void syncDeviceRoutes(int deviceId, int filterMode, String dateFrom, String dateTo) {
        Device device = (Device) new DeviceDao().findById(deviceId);

        // An unknown device, or one whose canDrawRoutes is false, ends the job before
        // RouteSyncStartEvent, so listeners receive neither a start nor a completed event.
        if (device == null || !device.canDrawRoutes) {
            return;
        }

        postEvent(new RouteSyncStartEvent(deviceId));

        Date now = Calendar.getInstance().getTime();
        DataSnapshot dataSnapshot = new LastSyncDao().loadOrCreate(DataSnapshot.DataCategory.ROUTE, deviceId);

        DeviceDataListResponse response = null;
        try {
            response = ApiClient.getApi().routes(deviceId, filterMode, dateFrom, dateTo);
        } catch (RetrofitError e) {
            AppLog.logError(TAG, "Retrieving device routes data error: " + e.getMessage() + ", device id: " + deviceId, e);
        }

        if (!isResponseValid(response)) {
            // An invalid response ends the job after posting only the completed event, and the
            // device's stored routes, fuelings and alarms stay in place.
            postEvent(new RouteSyncCompletedEvent(deviceId));
            return;
        }

        // Clear the device's stored routes, fuelings and alarms before saving the new ones
        RouteDao routeDao = new RouteDao();
        routeDao.deleteByDeviceId(deviceId);

        FuelingDao fuelingDao = new FuelingDao();
        fuelingDao.deleteByDeviceId(deviceId);

        AlarmDao alarmDao = new AlarmDao();
        alarmDao.deleteByDeviceId(deviceId);

        // Each DeviceData entry is handled on its own. An empty entry posts
        // RouteSyncNoNewDataEvent. Otherwise its routes, fuelings and alarms are saved only where
        // present, each with its own success or failure event keyed by the requested deviceId,
        // while the saves use the entry's own deviceId.
        for (DeviceData data : response.getData()) {
            if (data.isEmpty()) {
                postEvent(new RouteSyncNoNewDataEvent(deviceId));
                continue;
            }

            if (data.hasRoutes()) {
                boolean isDataSaved = routeDao.saveAllForDevice(data.routes, data.deviceId);
                postEvent(isDataSaved ? new RouteSyncSuccessEvent(deviceId) : new RouteSyncFailureEvent(deviceId));
            }

            if (data.hasFuelings()) {
                boolean isDataSaved = fuelingDao.saveAllForDevice(data.fuelings, data.deviceId);
                postEvent(isDataSaved ? new FuelingSyncSuccessEvent(deviceId) : new FuelingSyncFailureEvent(deviceId));
            }

            if (data.hasAlarms()) {
                boolean isDataSaved = alarmDao.saveAllForDevice(data.alarms, data.deviceId);
                postEvent(isDataSaved ? new AlarmSyncSuccessEvent(deviceId) : new AlarmSyncFailureEvent(deviceId));
            }
        }

        // The flag is fixed to true, so the snapshot is saved whenever a valid response arrived,
        // whatever the individual saves returned.
        updateLastSyncTime(true, dataSnapshot, now);
        postEvent(new RouteSyncCompletedEvent(deviceId));
    }

    private String getYesterdayDateFilter() {
        Calendar calendar = Calendar.getInstance();
        // Subtracts 24 hours, so a request made at 10:00 gets a window starting at 10:00 on the
        // previous day.
        calendar.add(Calendar.HOUR, -24);
        return DateFormats.format(DateFormats.API, calendar.getTime());
    }

    private String getNowDateFilter() {
        return DateFormats.format(DateFormats.API, Calendar.getInstance().getTime());
    }

    private void syncAreas() {
        Date now = Calendar.getInstance().getTime();
        DataSnapshot dataSnapshot = new LastSyncDao().loadOrCreate(DataSnapshot.DataCategory.AREA);

        AreaListResponse response = null;
        try {
            response = ApiClient.getApi().areas();
        } catch (RetrofitError e) {
            AppLog.logError(TAG, "Retrieving areas data error: " + e.getMessage(), e);
        }

        if (!isResponseValid(response)) {
            postEvent(new AreaSyncNoNewDataEvent(0));
            return;
        }

        AreaDao areaDao = new AreaDao();
        // As with groups, the old areas are cleared first, so only the areas from this response
        // remain.
        areaDao.deleteAll();
        boolean isDataSaved = areaDao.saveAll(response.getData());

        if (isDataSaved) {
            // The success event carries the area list taken from the response.
            AreaSyncSuccessEvent event = new AreaSyncSuccessEvent(response.getData());
            postEvent(event);
        } else {
            postEvent(new AreaSyncFailureEvent());
        }

        updateLastSyncTime(isDataSaved, dataSnapshot, now);
    }

    private void syncDestinations() {
        // The ids of all tracked devices go together in one request per page. The snapshot is
        // loaded without a device id, unlike in syncDeviceDestinations.
        int[] deviceIds = new DeviceDao().getTrackedDeviceIds();
        Date now = Calendar.getInstance().getTime();
        DataSnapshot dataSnapshot = new LastSyncDao().loadOrCreate(DataSnapshot.DataCategory.DESTINATION);

        boolean allSucceeded = true;
        int currentPage = 0, size = getPageSize();

        EntityListResponse response = null;

        try {
            // Keep fetching pages while the last one came back full
            while (response == null && currentPage == 0 || response.size() == size) {
                response = ApiClient.getApi().devicesDestinations(deviceIds, dataSnapshot.formatTimestamp(), currentPage, size);
                if (!isResponseValid(response)) {
                    continue;
                }

                for (DestinationsResponse destinationsResponse : response.getData()) {
                    // Each entry is saved in its own saveDestinations call, so a failure leaves the
                    // earlier entries stored.
                    boolean isSaved = allSucceeded && new DestinationDao().saveDestinations(destinationsResponse);
                    allSucceeded = allSucceeded && isSaved;
                }

                currentPage++;
            }

            // No success or failure event is posted here; allSucceeded decides only whether the
            // snapshot moves, and the update is skipped when no valid page arrived.
            if (currentPage > 0) {
                updateLastSyncTime(allSucceeded, dataSnapshot, now);
            }
        } catch (RetrofitError e) {
            AppLog.logError(TAG, "Retrieving devices destination data error: " + e.getMessage(), e);
        }

        // Posted at the end of every run, even after a logged RetrofitError.
        postEvent(new DestinationSyncCompletedEvent());
    }

    private void syncDeviceStatuses() {
        // Posted before any request, so listeners can show progress before the first page arrives.
        postEvent(new StatusSyncStartEvent());

        Date now = Calendar.getInstance().getTime();
        DataSnapshot dataSnapshot = new LastSyncDao().loadOrCreate(DataSnapshot.DataCategory.STATUS);

        boolean allSucceeded = true;
        int currentPage = 0, size = getPageSize();

        StatusListResponse response = null;

        try {
            // Keep fetching pages while the last one came back full
            while (response == null && currentPage == 0 || response.size() == size) {
                // The first sync sends the snapshot's own formatted timestamp; every later sync
                // sends this run's start time.
                String timestamp = dataSnapshot.isNeverUpdated() ? dataSnapshot.formatTimestamp() :
                        DateFormats.format(DateFormats.API, now);
                response = ApiClient.getApi().getCurrentStatusesFullWithPaging(timestamp, currentPage, size);

                if (!isResponseValid(response)) {
                    continue;
                }

                StatusDao statusDao = new StatusDao();
                for (Status status : response.getData()) {
                    // After the first failed upsert, later statuses skip the database, and each
                    // one posts StatusSyncFailureEvent.
                    boolean isDataSaved = allSucceeded && statusDao.upsert(status);
                    allSucceeded = allSucceeded && isDataSaved;

                    postEvent(isDataSaved ? new StatusSyncSuccessEvent(status) : new StatusSyncFailureEvent());
                }

                currentPage++;
            }

            if (currentPage == 0) {
                // This branch runs only when currentPage is 0, so the event always receives 0.
                postEvent(new StatusSyncNoNewDataEvent(currentPage));
            } else {
                updateLastSyncTime(allSucceeded, dataSnapshot, now);
            }
        } catch (RetrofitError e) {
            AppLog.logError(TAG, "Retrieving devices status data error: " + e.getMessage(), e);
        }

        postEvent(new StatusSyncCompletedEvent());
    }

    // Page size grows with the device's total memory
    private int getPageSize() {
        // Thresholds are inclusive upper bounds in MB. For example, 512 gives 300, 3072 gives 600,
        // and anything above 8192 gives 800.
        int memory = DeviceInfo.getTotalMemoryMb(getApplicationContext());
        if (memory <= 512) {
            return 300;
        } else if (memory <= 1024) {
            return 400;
        } else if (memory <= 2048) {
            return 500;
        } else if (memory <= 4096) {
            return 600;
        } else if (memory <= 8192) {
            return 700;
        } else {
            return 800;
        }
    }

    private void syncPromotions() {
        // Collects the promotions from all pages so they can be saved in one DAO call at the end.
        List<Promotion> promotions = new ArrayList<>();

        PromotionListResponse response = null;
        int currentPage = 0;
        try {
            // The page size is fixed at 50, so the loop goes on while each page returns exactly 50
            // promotions and stops after the first shorter page.
            while (response == null && currentPage == 0 || response.size() == 50) {
                response = ApiClient.getApi().promotions(currentPage, 50);
                // Counted before the check, so a full page with no active promotion moves on to
                // the next page instead of asking for the same one again.
                currentPage++;

                // A page without any active promotion is dropped whole. A page with at least one
                // active promotion is added whole, its inactive entries included.
                if (!isResponseValid(response) || !response.hasActivePromotion()) {
                    continue;
                }

                promotions.addAll(response.getData());
            }
        } catch (RetrofitError e) {
            AppLog.logError(TAG, "Retrieving promotions data error: " + e.getMessage(), e);
        }

        // A RetrofitError partway through still leaves the promotions gathered from earlier pages
        // to be saved below.
        if (promotions.isEmpty()) {
            postEvent(new PromotionsSyncNoNewDataEvent());
            return;
        }

        // Saved in one call, and no sync snapshot is kept for promotions.
        boolean isDataSaved = new PromotionDao().saveOrUpdateAll(promotions);
        postEvent(isDataSaved ? new PromotionsSyncSuccessEvent() : new PromotionsSyncFailureEvent());
    }
}
