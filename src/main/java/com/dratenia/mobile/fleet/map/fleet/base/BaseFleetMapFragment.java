/*
 * Keeps the map layers of the selected vehicle (parking, fueling and alarm markers, server
 * destinations, route overlays and area polygons), the cluster items of all devices, and the
 * destinations the user adds, each in its own collection that stays null until first needed or a
 * reset. Bus events delivered on the main thread feed the handle helpers, which either update an
 * existing marker by its id or ask the map callback for a new one and store it once the returned
 * stream delivers it. Zoom changes switch marker and area visibility through the inherited
 * isAtDeviceLimit and isBelowAreaLimit checks. User destinations survive recreation through the
 * saved bundle: onActivityCreated restores them with label and position only, and reloadData draws
 * them again while the fragment is still restoring. A device picked in the search screen is held
 * until onResume and posted there as a selection.
 */
package com.dratenia.mobile.fleet.map.fleet.base;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;

import com.dratenia.mobile.fleet.activities.fragments.dialogs.DestinationDialogFragment;
import com.dratenia.mobile.fleet.bus.context.device.DeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.dialog.DestinationNegativeEvent;
import com.dratenia.mobile.fleet.bus.map.AddAlarmOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddAreaOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddDestinationOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddDevicesOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddFuelingOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddMarkerEvent;
import com.dratenia.mobile.fleet.bus.map.AddParkingOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddPreviewDeviceOnMapEvent;
import com.dratenia.mobile.fleet.bus.map.AddRouteOnMapEvent;
import com.dratenia.mobile.fleet.bus.send.SendPositionRequest;
import com.dratenia.mobile.fleet.bus.sync.DeviceSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.RouteSyncCompletedEvent;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.map.fleet.MarkersListener;
import com.dratenia.mobile.fleet.map.fleet.model.FleetItem;
import com.dratenia.mobile.fleet.map.fleet.model.FleetMarker;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.map.fleet.model.FleetUpdateListener;
import com.dratenia.mobile.fleet.map.fleet.model.Highlightable;
import com.dratenia.mobile.fleet.model.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;

/**
 * Abstract fragment, contains common methods for managing the map.
 */
public abstract class BaseFleetMapFragment extends DeviceMapFragment implements MarkersListener {

    /**
     * Parking markers of the current vehicle keyed by route id, filled by handleParkingOnMap.
     */
    private Map<Integer, FleetMarker> parkingMarkers;
    /**
     * Fueling markers of the current vehicle keyed by fueling id.
     */
    private Map<Integer, FleetMarker> fuelingMarkers;
    /**
     * Alarm markers of the current vehicle keyed by alarm id.
     */
    private Map<Integer, FleetMarker> alarmMarkers;
    /**
     * Destinations received through AddDestinationOnMapEvent keyed by destination id; kept apart
     * from the user-added destinations list.
     */
    private Map<Integer, FleetMarker> destinationMarkers;
    /**
     * Route overlays keyed by route id; the stored listener takes new paths and colours without
     * the overlay being redrawn.
     */
    private Map<Integer, FleetUpdateListener> routeOverlays;
    /**
     * Area polygons keyed by area id; one area may yield several polygons.
     */
    private Map<Integer, List<Highlightable>> areaOverlays;
    /**
     * Cluster items of every device keyed by device id, replaced on each AddDevicesOnMapEvent;
     * null means no devices event has arrived yet, which zoomToDevice, the preview handler and the
     * sync handler check.
     */
    private Map<Integer, FleetItem> clusterItems;
    /**
     * Destinations the user added by search, tap or event; every assignment in this class is an
     * ArrayList, which the cast in onSaveInstanceState relies on.
     */
    private List<FleetMarker> destinations;
    // a device picked in the search, selected once the screen has resumed
    private int pickedDeviceId;

    /**
     * Removes the parking, route, fueling and alarm layers from the map and starts each over with
     * an empty map, so later events recreate them; a layer still null stays null, and destination
     * markers, areas and user destinations are left as they are.
     */
    @Override
    public void refreshUi() {
        if (parkingMarkers != null) {
            for (Entry<Integer, FleetMarker> entry : parkingMarkers.entrySet()) {
                getMapCallback().removeMarker(entry.getValue());
            }
            parkingMarkers = new HashMap<>();
        }
        if (routeOverlays != null) {
            for (Entry<Integer, FleetUpdateListener> entry : routeOverlays.entrySet()) {
                getMapCallback().removeRoute(entry.getValue());
            }
            routeOverlays = new HashMap<>();
        }
        if (fuelingMarkers != null) {
            for (Entry<Integer, FleetMarker> entry : fuelingMarkers.entrySet()) {
                getMapCallback().removeMarker(entry.getValue());
            }
            fuelingMarkers = new HashMap<>();
        }
        if (alarmMarkers != null) {
            for (Entry<Integer, FleetMarker> entry : alarmMarkers.entrySet()) {
                getMapCallback().removeMarker(entry.getValue());
            }
            alarmMarkers = new HashMap<>();
        }
    }
    
    /**
     * Either way the destination marker map is non-null and empty afterwards.
     */
    @Override
    public void removeDestinationMarkers() {
        if (destinationMarkers != null) {
            for (Entry<Integer, FleetMarker> entry : destinationMarkers.entrySet()) {
                getMapCallback().removeMarker(entry.getValue());
            }
            destinationMarkers.clear();
        } else {
            destinationMarkers = new HashMap<>();
        }
    }

    /**
     * The options menu is rebuilt so canClearSearch, now false on the emptied list, is asked
     * again.
     */
    @Override
    public void clearSearch() {
        if (destinations != null) {
            for (FleetMarker destination : destinations) {
                getMapCallback().removeMarker(destination);
            }
            destinations.clear();
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Areas are highlighted only while the zoom is below the area limit; the menu is rebuilt to
     * match.
     */
    @Override
    public void refreshAreas() {
        setAreasVisible(isBelowAreaLimit());
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean canClearSearch() {
        return destinations != null && !destinations.isEmpty();
    }

    public List<FleetMarker> getDestinations() {
        return destinations;
    }

    /**
     * Parking, fueling and alarm markers follow the device zoom limit only while a route is
     * active; areas are checked on every change, then the onZoomChanged hook runs.
     */
    public void onZoomLevelChanged(float zoom) {
        if (isRouteActive()) {
            setMarkersVisible(isAtDeviceLimit());
        }
        setAreasVisible(isBelowAreaLimit());
        onZoomChanged(zoom);
    }

    @Override
    public void zoomToDevice(int deviceId) {
        // deviceId is looked up in clusterItems. Before the first devices event, or
        // for an unknown id, nothing happens.
        if (clusterItems != null) {
            FleetItem item = clusterItems.get(deviceId);
            if (item != null) {
                getMapCallback().zoomTo(item.getPosition(), getZoom());
            }
        }
    }

    /**
     * Only a click on a user destination can open the send dialog, and only when canNotify accepts
     * the current vehicle loaded through DeviceDao; the marker is deselected and progress shown
     * until a DestinationNegativeEvent or a failed send reselects it and hides progress. Every
     * click is tracked, destination or not.
     */
    public void onMarkerClicked(FleetMarker marker) {
        if (destinations != null && destinations.contains(marker)) {
            if (canNotify((Device) new DeviceDao().findById(getVehicleId()))) {
                for (FleetMarker destination : destinations) {
                    if (destination.equals(marker)) {
                        destination.setSelected(false);
                        setProgressVisible(true);
                        DestinationDialogFragment.showDialog(this, getVehicleId(),
                                marker.getLabel(), marker.getPosition());
                        break;
                    }
                }
            }
        }
        trackAction("marker:" + marker.getPosition().toString());
    }

    /**
     * After a drag the matching destination takes the new position and a label reverse-geocoded
     * from it; the drag is tracked even when no destination matches.
     */
    public void updateMarker(FleetMarker oldMarker, FleetMarker newMarker) {
        if (destinations != null) {
            for (FleetMarker destination : destinations) {
                if (destination.equals(oldMarker)) {
                    destination.setLabel(getAddressText(newMarker.getPosition()));
                    destination.setPosition(newMarker.getPosition());
                    if (destination.isVisible()) {
                        destination.show();
                        destination.hide();
                    }
                    break;
                }
            }
        }
        trackDrag("marker:" + newMarker.getPosition().toString());
    }

    /**
     * Works only in add-destination mode: one tap adds one destination, then the mode is turned
     * off and, since the mode is now false, the info panel is hidden.
     */
    public void onMapPositionSelected(FleetPosition position) {
        if (isAddDestination()) {
            addDestination(getAddressText(position), position);
            setAddDestination(false);
            setInfoVisible(isAddDestination());
            trackAction("map:destination:" + position.toString());
        }
    }

    /**
     * A position already among the destinations only relabels that marker; otherwise the marker is
     * created by the map callback and added to the list, with the camera zooming to it, only when
     * the stream delivers it, so the duplicate check sees only markers already delivered.
     */
    public void addDestination(String addressText, FleetPosition position) {
        if (destinations == null) {
            destinations = new ArrayList<>();
        }
        FleetMarker resultMarker = null;
        for (FleetMarker destinationMarker : destinations) {
            if (destinationMarker.getPosition().equals(position)) {
                resultMarker = destinationMarker;
                break;
            }
        }
        if (resultMarker == null) {
            getMapCallback().createMarker(addressText, position).subscribe(new Consumer<FleetMarker>() {
                @Override
                public void accept(FleetMarker marker) {
                    destinations.add(marker);
                    onDestinationAdded(marker);
                    getMapCallback().zoomTo(position, getZoom());
                    getActivity().invalidateOptionsMenu();
                }
            });
        } else {
            resultMarker.setLabel(addressText);
        }
    }

    /**
     * Called once a destination the user added is on the map, for the engine to make it react to
     * taps and drags.
     */
    public void onDestinationAdded(FleetMarker marker) {
    }

    /**
     * Returns true and posts a selection only for an item of another device; a null item or the
     * current vehicle's own item returns false.
     */
    public boolean onClusterItemSelected(FleetItem item) {
        if (item != null && getVehicleId() != item.getId()) {
            postEvent(new DeviceSelectionEvent(item.getId()));
            trackAction("marker:cluster_item:" + item.getPosition().toString());
            return true;
        }
        return false;
    }

    @Override
    public void reloadData() {
        // super ends the restoring
        boolean restoring = isRestoring();
        super.reloadData();
        // The destinations restored hold only label and position: they go on the map again.
        if (restoring && destinations != null) {
            // The copy is needed because addDestination both reads and adds to destinations;
            // clearing first keeps its duplicate check from matching the restored entries, so each
            // one gets a new marker.
            List<FleetMarker> restored = new ArrayList<>(destinations);
            destinations.clear();
            for (FleetMarker destination : restored) {
                addDestination(destination.getLabel(), destination.getPosition());
            }
        }
    }

    /**
     * Restored destinations are plain label and position holders and are not on the map until
     * reloadData draws them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null
                && savedInstanceState.containsKey("com.dratenia.mobile.fleet.EXTRA_DESTINATIONS_TO_SEND")) {
            destinations = new ArrayList<>();
            ArrayList<FleetMarker> restoredMarkers =
                    savedInstanceState.getParcelableArrayList("com.dratenia.mobile.fleet.EXTRA_DESTINATIONS_TO_SEND");
            if (restoredMarkers != null) {
                destinations.addAll(restoredMarkers);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 carries a search result: a device id above zero stops tracking and is
        // stored for onResume, while an address with a title stops tracking and becomes a
        // destination at its latitude and longitude; a device extra wins over an address, and
        // super is called in every case.
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (data != null && data.hasExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID")) {
                    int deviceId = data.getIntExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);
                    if (deviceId > 0) {
                        stopTracking();
                        pickedDeviceId = deviceId;
                    }
                } else if (data != null && data.hasExtra("com.dratenia.mobile.fleet.EXTRA_ADDRESS")
                        && data.hasExtra("com.dratenia.mobile.fleet.EXTRA_TITLE")) {
                    Address address = data.getParcelableExtra("com.dratenia.mobile.fleet.EXTRA_ADDRESS");
                    String addressTitle = data.getStringExtra("com.dratenia.mobile.fleet.EXTRA_TITLE");
                    if (address != null) {
                        stopTracking();
                        addDestination(addressTitle, new FleetPosition(address.getLatitude(), address.getLongitude()));
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Event handling
    public void onEventMainThread(DestinationNegativeEvent event) {
        if (destinations != null) {
            for (FleetMarker destination : destinations) {
                if (destination.getPosition().equals(event.getPosition())) {
                    destination.setSelected(true);
                    break;
                }
            }
        }
        setProgressVisible(false);
    }

    /**
     * A destination that could not be sent is taken back as on cancel, for another try.
     */
    public void onEventMainThread(SendPositionRequest event) {
        onEventMainThread(new DestinationNegativeEvent(event.getPosition()));
    }

    /**
     * Events for other vehicles are ignored; the same filter guards destinations, fuelings,
     * parkings and routes.
     */
    public void onEventMainThread(AddAlarmOnMapEvent event) {
        if (getVehicleId() == event.getDeviceId()) {
            handleAlarmOnMap(event);
        }
    }

    /**
     * Areas are not filtered by vehicle.
     */
    public void onEventMainThread(AddAreaOnMapEvent event) {
        handleAreaOnMap(event);
    }

    public void onEventMainThread(AddDestinationOnMapEvent event) {
        if (getVehicleId() == event.getDeviceId()) {
            handleDestinationOnMap(event);
        }
    }

    /**
     * The subclass rebuilds the whole item map from the event; a copy of its values is handed on,
     * and while tracking the camera moves to the current vehicle with moveTo instead of zoomTo.
     */
    public void onEventMainThread(AddDevicesOnMapEvent event) {
        clusterItems = buildClusterItems(event);
        onMarkersReady(new ArrayList<>(clusterItems.values()));
        if (isTracking() && event.hasDevice(getVehicleId())) {
            getMapCallback().moveTo(event.getDevicePosition(getVehicleId()));
        }
    }

    /**
     * Must key each item by device id, since zoomToDevice and hasMissingDevices look items up by
     * that id.
     */
    public abstract Map<Integer, FleetItem> buildClusterItems(AddDevicesOnMapEvent event);

    public void onEventMainThread(AddFuelingOnMapEvent event) {
        if (getVehicleId() == event.getDeviceId()) {
            handleFuelingOnMap(event);
        }
    }

    /**
     * Adds the destination carried by the event.
     * @param event the destination wrapper
     */
    public void onEventMainThread(AddMarkerEvent event) {
        addDestination(event.getTitle(), event.getPosition());
    }

    public void onEventMainThread(AddParkingOnMapEvent event) {
        if (getVehicleId() == event.getDeviceId()) {
            handleParkingOnMap(event);
        }
    }

    /**
     * Ignored before the first devices event; otherwise tracking and the session stop and the
     * camera zooms to the preview position.
     */
    public void onEventMainThread(AddPreviewDeviceOnMapEvent event) {
        if (clusterItems != null) {
            setTracking(false);
            getActivity().invalidateOptionsMenu();
            stopSession();
            getMapCallback().zoomTo(event.getPosition(), getZoom());
        }
    }

    public void onEventMainThread(AddRouteOnMapEvent event) {
        if (getVehicleId() == event.getDeviceId()) {
            handleRouteOnMap(event);
        }
    }

    public void onEventMainThread(DeviceSyncSuccessEvent event) {
        // A synced id absent from the current cluster items triggers a full reset: the map is
        // cleared, every collection is replaced by an empty one and the session restarts. An empty
        // id list changes nothing, nor does a sync before the first devices event.
        if (clusterItems != null && hasMissingDevices(event.getDeviceIds())) {
            getMapCallback().clear();
            parkingMarkers = new HashMap<>();
            routeOverlays = new HashMap<>();
            fuelingMarkers = new HashMap<>();
            alarmMarkers = new HashMap<>();
            destinationMarkers = new HashMap<>();
            clusterItems = new HashMap<>();
            destinations = new ArrayList<>();
            areaOverlays = new HashMap<>();
            startSession();
        }
    }

    /**
     * After the parent's handling, a completed sync for the current vehicle clears its parking,
     * route, fueling and alarm layers so the following events draw them anew.
     */
    @Override
    public void onEventMainThread(RouteSyncCompletedEvent event) {
        super.onEventMainThread(event);
        if (getVehicleId() == event.getDeviceId()) {
            refreshUi();
        }
    }

    // Lifecycle
    @Override
    public void onResume() {
        super.onResume();
        // Any sticky AddMarkerEvent is removed from the bus before being handled by the same handler
        // as a posted one.
        AddMarkerEvent event = EventBus.getDefault().getStickyEvent(AddMarkerEvent.class);
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
            onEventMainThread(event);
        }
        // Posted here, where the map (resumed after the drawer and the status panels) and the
        // others all listen, and its loaders' results reach it.
        if (pickedDeviceId > 0) {
            postEvent(new DeviceSelectionEvent(pickedDeviceId));
            // Reset so the selection is posted only once.
            pickedDeviceId = 0;
        }
    }

    /**
     * Destinations are written as parcelables and restored in onActivityCreated; nothing is
     * written while the list is null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (destinations != null) {
            outState.putParcelableArrayList("com.dratenia.mobile.fleet.EXTRA_DESTINATIONS_TO_SEND",
                    (ArrayList<FleetMarker>) destinations);
        }
    }

    /**
     * Every collection is replaced by an empty one before the parent clears its own data, so the
     * null checks elsewhere pass afterwards.
     */
    @Override
    public void clearData() {
        parkingMarkers = new HashMap<>();
        routeOverlays = new HashMap<>();
        fuelingMarkers = new HashMap<>();
        alarmMarkers = new HashMap<>();
        destinationMarkers = new HashMap<>();
        clusterItems = new HashMap<>();
        destinations = new ArrayList<>();
        areaOverlays = new HashMap<>();
        super.clearData();
    }

    // Actions
    private boolean hasMissingDevices(List<Integer> deviceIds) {
        for (Integer newDeviceId : deviceIds) {
            if (!clusterItems.containsKey(newDeviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only parking, fueling and alarm markers change; destinations and cluster items keep their
     * visibility.
     */
    private void setMarkersVisible(boolean visible) {
        if (parkingMarkers != null) {
            for (Entry<Integer, FleetMarker> entry : parkingMarkers.entrySet()) {
                entry.getValue().setVisible(visible);
            }
        }
        if (fuelingMarkers != null) {
            for (Entry<Integer, FleetMarker> entry : fuelingMarkers.entrySet()) {
                entry.getValue().setVisible(visible);
            }
        }
        if (alarmMarkers != null) {
            for (Entry<Integer, FleetMarker> entry : alarmMarkers.entrySet()) {
                entry.getValue().setVisible(visible);
            }
        }
    }

    /**
     * Areas are dimmed or shown through their highlight flag instead of being removed.
     */
    private void setAreasVisible(boolean visible) {
        if (areaOverlays != null) {
            for (Entry<Integer, List<Highlightable>> entry : areaOverlays.entrySet()) {
                for (Highlightable areaPolygon : entry.getValue()) {
                    areaPolygon.setHighlighted(visible);
                }
            }
        }
    }

    // Helpers
    private void handleAlarmOnMap(final AddAlarmOnMapEvent event) {
        // An alarm id seen before only updates the marker's text, position and visibility; a new
        // id is stored only when the map callback delivers its marker.
        if (alarmMarkers == null) {
            alarmMarkers = new HashMap<>();
        }
        if (alarmMarkers.containsKey(event.getAlarmId())) {
            FleetMarker marker = alarmMarkers.get(event.getAlarmId());
            marker.setLabel(event.getTitle());
            marker.setSnippet(event.getDescription());
            marker.setPosition(event.getPosition());
            marker.setVisible(isAtDeviceLimit());
        } else {
            getMapCallback().getAlarmMarkers(event.getAlarm()).subscribe(new Consumer<FleetMarker>() {
                @Override
                public void accept(FleetMarker marker) {
                    marker.setVisible(isAtDeviceLimit());
                    alarmMarkers.put(event.getAlarmId(), marker);
                }
            });
        }
    }

    private void handleAreaOnMap(final AddAreaOnMapEvent event) {
        if (areaOverlays == null) {
            areaOverlays = new HashMap<>();
        }
        // The area's old polygons are always removed first, so an event without coordinates simply
        // deletes the area.
        if (areaOverlays.containsKey(event.getAreaId())) {
            List<Highlightable> storedPolygons = areaOverlays.get(event.getAreaId());
            areaOverlays.remove(event.getAreaId());
            for (Highlightable polygon : storedPolygons) {
                getMapCallback().removeArea(polygon);
            }
        }
        if (event.hasCoordinates()) {
            // The empty list is stored before subscribing so each polygon the stream delivers can
            // be appended to it and highlighted by the area zoom limit.
            areaOverlays.put(event.getAreaId(), new ArrayList<Highlightable>());
            getMapCallback().getAreaMarkers(event.getArea().getArea()).subscribe(new Consumer<Highlightable>() {
                @Override
                public void accept(Highlightable polygon) {
                    polygon.setHighlighted(isBelowAreaLimit());
                    areaOverlays.get(event.getAreaId()).add(polygon);
                }
            });
        }
    }

    /**
     * A known destination id only gets a new label and position; visibility is not touched, unlike
     * the other marker types.
     */
    private void handleDestinationOnMap(final AddDestinationOnMapEvent event) {
        if (destinationMarkers == null) {
            destinationMarkers = new HashMap<>();
        }
        if (destinationMarkers.containsKey(event.getDestinationId())) {
            FleetMarker marker = destinationMarkers.get(event.getDestinationId());
            marker.setLabel(event.getName());
            marker.setPosition(event.getPosition());
        } else {
            getMapCallback().createMarker(event.getName(), event.getPosition()).subscribe(new Consumer<FleetMarker>() {
                @Override
                public void accept(FleetMarker marker) {
                    destinationMarkers.put(event.getDestinationId(), marker);
                }
            });
        }
    }

    private void handleFuelingOnMap(final AddFuelingOnMapEvent event) {
        if (fuelingMarkers == null) {
            fuelingMarkers = new HashMap<>();
        }
        // Fueling markers are keyed by fueling id, so a later event of the same fueling moves the
        // existing marker.
        if (fuelingMarkers.containsKey(event.getFuelingId())) {
            FleetMarker marker = fuelingMarkers.get(event.getFuelingId());
            marker.setLabel(event.formatLabel(getContext()));
            marker.setPosition(event.getPosition());
            marker.setVisible(isAtDeviceLimit());
        } else {
            getMapCallback().getFuelingMarkers(event.getFueling()).subscribe(new Consumer<FleetMarker>() {
                @Override
                public void accept(FleetMarker marker) {
                    marker.setVisible(isAtDeviceLimit());
                    fuelingMarkers.put(event.getFuelingId(), marker);
                }
            });
        }
    }

    /**
     * Parking markers get the same update-or-create handling as alarms, with their visibility tied
     * to the device zoom limit.
     */
    private void handleParkingOnMap(final AddParkingOnMapEvent event) {
        if (parkingMarkers == null) {
            parkingMarkers = new HashMap<>();
        }
        // Parking markers are keyed by route id. Label and detail are reformatted on every
        // update.
        if (parkingMarkers.containsKey(event.getRouteId())) {
            FleetMarker marker = parkingMarkers.get(event.getRouteId());
            marker.setLabel(event.formatLabel(getContext()));
            marker.setSnippet(event.formatDetail(getContext()));
            marker.setPosition(event.getPosition());
            marker.setVisible(isAtDeviceLimit());
        } else {
            getMapCallback().getParkingMarkers(event.getRoute()).subscribe(new Consumer<FleetMarker>() {
                @Override
                public void accept(FleetMarker marker) {
                    marker.setVisible(isAtDeviceLimit());
                    parkingMarkers.put(event.getRouteId(), marker);
                }
            });
        }
    }

    /**
     * A new route asks the map callback for an overlay built from the route, position and colour,
     * and stores it when delivered.
     */
    private void handleRouteOnMap(final AddRouteOnMapEvent event) {
        if (routeOverlays == null) {
            routeOverlays = new HashMap<>();
        }
        // An existing overlay receives the new path and colour instead of being redrawn.
        if (routeOverlays.containsKey(event.getRouteId())) {
            FleetUpdateListener listener = routeOverlays.get(event.getRouteId());
            listener.onPositionsChanged(event.getPath());
            listener.onColorChanged(event.getColor());
        } else {
            getMapCallback().getRouteOverlay(event.getRoute(), event.getPosition(), event.getColor())
                    .subscribe(new Consumer<FleetUpdateListener>() {
                        @Override
                        public void accept(FleetUpdateListener routeOverlay) {
                            routeOverlays.put(event.getRouteId(), routeOverlay);
                        }
                    });
        }
    }
}
