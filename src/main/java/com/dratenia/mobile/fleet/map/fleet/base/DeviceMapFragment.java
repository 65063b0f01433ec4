/*
 * Keeps the selected device id and its map modes (tracking, area hiding, destination adding, route
 * following) and connects them to the options menu, event-bus events and saved instance state. A
 * DeviceSelectionEvent resets the modes, stores the new id and zooms to it, while
 * ClearDeviceSelectionEvent and clearData set the id back to 0, which makes isRouteActive false.
 * Tracking changes go through updateMapLayer, which starts a session for the device or pauses it.
 * Menu-affecting changes call invalidateOptionsMenu so onCreateOptionsMenu recomputes item
 * visibility and titles; subclasses supply zooming, clustering, search and area drawing.
 */
package com.dratenia.mobile.fleet.map.fleet.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.SearchActivity;
import com.dratenia.mobile.fleet.activities.TalkActivity;
import com.dratenia.mobile.fleet.activities.menu.MenuItemTitles;
import com.dratenia.mobile.fleet.activities.fragments.dialogs.TimeIntervalDialogFragment;
import com.dratenia.mobile.fleet.bus.account.LogOutSuccessEvent;
import com.dratenia.mobile.fleet.bus.context.device.ClearDeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.context.device.DeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.dialog.TimeIntervalPositiveEvent;
import com.dratenia.mobile.fleet.bus.send.DestinationSendSuccessEvent;
import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.model.Device;

public abstract class DeviceMapFragment extends MapDataFragment {

    /**
     * When true, getTrackedDeviceId reports the selected device and updateMapLayer starts a
     * session for it.
     */
    private boolean tracking = false;

    /**
     * Selected device id; 0 means no selection, and isRouteActive only holds for values above 0.
     */
    private int deviceId;

    private boolean hideDevices = true;

    private boolean hideAreas = false;

    private boolean addDestination = false;

    /**
     * Reported by isRouteFollowing; the track menu item sets it back to true and
     * TimeIntervalPositiveEvent clears it.
     */
    private boolean addDeviceToRoad = true;

    public abstract void zoomToDevice(final int deviceId);

    /**
     * Applies the tracking flag to the data session: it starts a session bound to the current
     * vehicle id, or detaches the device through pauseSession.
     */
    private void updateMapLayer() {
        if (isTracking()) {
            startSessionForDevice(getVehicleId());
        } else {
            pauseSession();
        }
    }

    /**
     * Does nothing unless tracking is on, so repeated calls do not pause the session or rebuild
     * the menu again.
     */
    public void stopTracking() {
        if(isTracking()) {
            setTracking(false);
            updateMapLayer();
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public int getTrackedDeviceId() {
        // For example, deviceId 42 gives 42 while tracking and 0 otherwise, so callers treat 0 as
        // "track nothing".
        return tracking ? getVehicleId() : 0;
    }

    public boolean isTracking() {
        return tracking;
    }

    public boolean isNotifyEnabled() {
        // Returns true when the fragment has no activity, because the stored per-device setting
        // cannot be read without a context.
        return getActivity() == null || SyncSettings.isDeviceNotificationEnabled(getActivity(), getVehicleId());
    }

    public boolean isHideAreas() {
        return hideAreas;
    }

    public boolean isAddDestination() {
        return addDestination;
    }

    public boolean isBelowAreaLimit() {
        // Reduces to: areas are not hidden and the zoom level is below getAreaZoomLimit(); with a
        // limit of 12, zoom 11 gives true and zoom 12 gives false.
        return !isHideAreas() && (isHideAreas() || !(getMapCallback().getZoomLevel() >= getAreaZoomLimit()));
    }

    /**
     * True once the map's zoom level reaches getDeviceZoomLimit().
     */
    public boolean isAtDeviceLimit() {
        return getMapCallback().getZoomLevel() >= getDeviceZoomLimit();
    }

    public abstract boolean canClearSearch();
    public abstract boolean canExpandClusters();
    public abstract void expandClusters();
    public abstract void clearSearch();
    public abstract void refreshAreas();
    public abstract void removeDestinationMarkers();

    /**
     * All three checks must pass: a device is selected, the lookup found it, and it allows
     * position and sensor monitoring.
     */
    public boolean canTrack(Device device) {
        return isRouteActive() && device != null && device.canMonitorPositionAndSensors;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Same gate as canTrack, but the device must have its communicator enabled; this decides the
     * notify, message and destination items.
     */
    public boolean canNotify(Device device) {
        return isRouteActive() && device != null && device.communicatorEnabled;
    }

    public void setAddDeviceToRoad(boolean addDeviceToRoad) {
        this.addDeviceToRoad = addDeviceToRoad;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public void setHideAreas(boolean hideAreas) {
        this.hideAreas = hideAreas;
    }

    public void setAddDestination(boolean addDestination) {
        this.addDestination = addDestination;
    }

    @Override
    public int getVehicleId() {
        return deviceId;
    }

    @Override
    public boolean isRouteActive() {
        return getVehicleId() > 0;
    }

    @Override
    public boolean isRouteFollowing() {
        return addDeviceToRoad;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The keys and defaults must match those written in onSaveInstanceState, or a restored
            // fragment falls back to id 0 and the given defaults.
            deviceId = savedInstanceState.getInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);
            tracking = savedInstanceState.getBoolean("com.dratenia.mobile.fleet.EXTRA_PERMISSION_TO_TRACK", false);
            hideDevices = savedInstanceState.getBoolean("com.dratenia.mobile.fleet.EXTRA_HIDE_DEVICES", false);
            hideAreas = savedInstanceState.getBoolean("com.dratenia.mobile.fleet.EXTRA_HIDE_AREAS", false);
            addDestination = savedInstanceState.getBoolean("com.dratenia.mobile.fleet.EXTRA_ADD_DESTINATION", false);
            addDeviceToRoad = savedInstanceState.getBoolean("com.dratenia.mobile.fleet.EXTRA_ADD_DEVICE_TO_ROAD", true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // obtain menu items
        MenuItem trackItem = menu.findItem(R.id.action_track);
        MenuItem notifyDeviceItem = menu.findItem(R.id.action_notify_device);
        MenuItem sendMessageItem = menu.findItem(R.id.action_send_message);
        MenuItem clearSearchItem = menu.findItem(R.id.action_clear_search);
        MenuItem hideAreasItem = menu.findItem(R.id.action_hide_areas);
        MenuItem addDestinationItem = menu.findItem(R.id.action_destination);
        MenuItem expandClustersItem = menu.findItem(R.id.action_expand_clusters);
        MenuItem showRouteItem = menu.findItem(R.id.action_show_route);

        // obtain context
        Device device = (Device) new DeviceDao().findById(getVehicleId());
        boolean isTrackAvailable = canTrack(device);
        boolean isNotificationAvailable = canNotify(device);
        boolean isClearSearchAvailable = canClearSearch();

        // set visibility
        trackItem.setVisible(isTrackAvailable);
        notifyDeviceItem.setVisible(isNotificationAvailable);
        sendMessageItem.setVisible(isNotificationAvailable);
        clearSearchItem.setVisible(isClearSearchAvailable);
        // Adding a destination is offered under the same condition as notifying, since it also
        // needs the device's communicator.
        addDestinationItem.setVisible(isNotificationAvailable);
        // The route item depends only on a device being selected, not on the device's
        // capabilities.
        showRouteItem.setVisible(isRouteActive());

        // adjust titles
        MenuItemTitles.setTrackingTitle(trackItem, isTracking());
        MenuItemTitles.setNotifyTitle(notifyDeviceItem, isNotifyEnabled());
        MenuItemTitles.setAreasTitle(hideAreasItem, isHideAreas());
        MenuItemTitles.setClusterTitle(expandClustersItem, canExpandClusters());
        MenuItemTitles.setDestinationTitle(addDestinationItem, isAddDestination());
    }

    public void onEventMainThread(LogOutSuccessEvent event) {
        // Logging out drops all selection state through clearData.
        clearData();
    }

    public void onEventMainThread(ClearDeviceSelectionEvent event) {
        // Resets the id before rebuilding the menu so that onCreateOptionsMenu sees no active
        // route and hides the device items.
        setDeviceId(0);
        setTracking(false);
        setAddDestination(false);
        getActivity().invalidateOptionsMenu();
        refreshUi();
        clearSearch();
        removeDestinationMarkers();
    }

    @Override
    public void onEventMainThread(DeviceSelectionEvent event) {
        // Modes are reset before the new id is stored, so the menu rebuild and UI refresh run with
        // tracking and destination adding off and areas hidden.
        setTracking(false);
        setAddDestination(false);
        setHideAreas(true);
        getActivity().invalidateOptionsMenu();
        // addDestination was just set to false, so this always hides the info panel here.
        setInfoVisible(isAddDestination());
        refreshUi();
        clearSearch();
        removeDestinationMarkers();
        setDeviceId(event.getDeviceId());
        // The destinations load for the device now selected, so its id is set first.
        super.onEventMainThread(event);
        // Zooming comes last so it uses the id that was stored above.
        zoomToDevice(getVehicleId());
    }

    public void onEventMainThread(TimeIntervalPositiveEvent event) {
        // Confirming a time interval for a route turns off tracking and route following;
        // updateMapLayer then pauses the session instead of starting one.
        setTracking(false);
        setAddDeviceToRoad(false);
        updateMapLayer();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onEventMainThread(DestinationSendSuccessEvent event) {
        super.onEventMainThread(event);
        clearSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean handled = true;
        if (id == R.id.action_track) {
            // Route following is switched back on whenever tracking is toggled, undoing a previous
            // time-interval route.
            setAddDeviceToRoad(true);
            setTracking(!isTracking());
            updateMapLayer();
            getActivity().invalidateOptionsMenu();
            trackAction("item:track");
        } else if (id == R.id.action_notify_device) {
            // Flips the stored per-device notification setting; the menu rebuild then shows the
            // new title through isNotifyEnabled.
            boolean notify = !SyncSettings.isDeviceNotificationEnabled(getActivity(), getVehicleId());
            SyncSettings.setDeviceNotificationEnabled(getActivity(),
                    getVehicleId(), notify);
            getActivity().invalidateOptionsMenu();
            trackAction("item:notify_device");
        } else if (id == R.id.action_send_message) {
            TalkActivity.start(getActivity(), getVehicleId());
            trackAction("item:send_message");
        } else if (id == R.id.action_search) {
            SearchActivity.startForResult(this);
            trackAction("item:search");
        } else if (id == R.id.action_clear_search) {
            clearSearch();
            trackAction("item:clear_search");
        } else if (id == R.id.action_hide_areas) {
            // Only the areas are redrawn here; the menu is not invalidated.
            setHideAreas(!isHideAreas());
            refreshAreas();
            trackAction("item:hide_areas");
        } else if (id == R.id.action_destination) {
            setAddDestination(!isAddDestination());
            // The info panel is shown exactly while destination adding is on, and any search
            // result is cleared when the mode changes.
            setInfoVisible(isAddDestination());
            getActivity().invalidateOptionsMenu();
            clearSearch();
            trackAction("item:destination");
        } else if (id == R.id.action_expand_clusters) {
            expandClusters();
            getActivity().invalidateOptionsMenu();
            trackAction("item:expand_clusters");
        } else if (id == R.id.action_show_route) {
            TimeIntervalDialogFragment.showDialog(this, getVehicleId());
            trackAction("item:show_route");
        } else {
            // Item ids not handled here are passed to the superclass, whose result is returned.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the info panel visibility after resume, including after a restore from saved
        // state.
        setInfoVisible(isAddDestination());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes every flag under the keys read back in onActivityCreated.
        outState.putInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId);
        outState.putBoolean("com.dratenia.mobile.fleet.EXTRA_PERMISSION_TO_TRACK", tracking);
        outState.putBoolean("com.dratenia.mobile.fleet.EXTRA_HIDE_DEVICES", hideDevices);
        outState.putBoolean("com.dratenia.mobile.fleet.EXTRA_HIDE_AREAS", hideAreas);
        outState.putBoolean("com.dratenia.mobile.fleet.EXTRA_ADD_DESTINATION", addDestination);
        outState.putBoolean("com.dratenia.mobile.fleet.EXTRA_ADD_DEVICE_TO_ROAD", addDeviceToRoad);
    }

    @Override
    public void clearData() {
        // The superclass runs first, then selection and modes are reset and the map drawing is
        // cleared.
        super.clearData();
        this.setDeviceId(0);
        this.setTracking(false);
        this.setAddDestination(false);
        this.setInfoVisible(this.isAddDestination());
        this.getMapCallback().clear();
    }
}
