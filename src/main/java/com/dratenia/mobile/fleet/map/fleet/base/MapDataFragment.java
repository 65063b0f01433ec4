/*
 * Keeps a map fragment's statuses, route, areas and destination, loading each through a support
 * LoaderManager under a fixed id and holding the results in fields that are saved to and restored
 * from the instance bundle. onActivityCreated refills the fields from the bundle, reloadData
 * starts loaders either for the restored kinds or for areas and statuses on a fresh start, and
 * onLoadFinished stores each result. Bus events from sync and send work restart the matching
 * loader and toggle the progress indicator. onPause and clearData destroy all four loaders, and
 * clearData also empties the data.
 */
package com.dratenia.mobile.fleet.map.fleet.base;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dratenia.mobile.fleet.bus.context.device.DeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.send.DestinationSendSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.AreaSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.RouteSyncCompletedEvent;
import com.dratenia.mobile.fleet.bus.sync.RouteSyncStartEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncCompletedEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncStartEvent;
import com.dratenia.mobile.fleet.loader.AreaLoader;
import com.dratenia.mobile.fleet.loader.DestinationLoader;
import com.dratenia.mobile.fleet.loader.RouteLoader;
import com.dratenia.mobile.fleet.loader.StatusLoader;
import com.dratenia.mobile.fleet.model.ui.AreaData;
import com.dratenia.mobile.fleet.model.ui.DestinationData;
import com.dratenia.mobile.fleet.model.ui.RouteData;
import com.dratenia.mobile.fleet.model.ui.StatusData;

import java.util.ArrayList;
import java.util.List;

// Loader ids: 6 = statuses, 7 = route, 9 = areas, 16 = destination
public abstract class MapDataFragment extends TrackingMapFragment implements LoaderManager.LoaderCallbacks<Object> {

	/**
	 * Stays null until the first loader request, so that call uses initLoader and every later one
	 * uses restartLoader; destroyLoaders never resets it, so after a pause loaders are restarted
	 * rather than initialised.
	 */
	private LoaderManager.LoaderCallbacks<Object> loaderCallbacks;

	private List<StatusData> statuses;
	private RouteData route;
	private List<AreaData> areas;
	private DestinationData destination;

	@Override
	public boolean isConnected() {
		// Since && binds tighter than ||, this reads as (no session and not restoring) or an
		// active session.
		return hasNoSession() && !isRestoring() || isSessionActive();
	}

	public abstract int getVehicleId();
	public abstract boolean isRouteActive();
	public abstract boolean isRouteFollowing();

	public abstract void onDataReady();
	public abstract void refreshUi();

	public void reloadData() {
		// Only kinds that were restored with data are reloaded, and this happens before the
		// restoring flag is cleared because onCreateLoader reads that flag to decide whether a
		// loader reuses the restored value.
		if(isRestoring()) {
			if(statuses != null && !statuses.isEmpty()) {
				initOrRestartLoader(6);
			}
			if(route != null) {
				initOrRestartLoader(7);
			}
			if(areas != null && !areas.isEmpty()) {
				initOrRestartLoader(9);
			}
			if(destination != null) {
				initOrRestartLoader(16);
			}
			setRestoring(false);
			restartSessionIfConnected();
		} else {
			// A fresh start loads only areas and statuses; route and destination loaders start
			// later from sync, send or selection events.
			initOrRestartLoader(9);
			initOrRestartLoader(6);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keys exist only for values that were non-null and, for lists, non-empty when saved, so a
		// missing key leaves the field null.
		if(savedInstanceState != null) {
			if(savedInstanceState.containsKey("com.dratenia.mobile.fleet.EXTRA_MAP_STATUSES_DATA")) {
				statuses = savedInstanceState.getParcelableArrayList("com.dratenia.mobile.fleet.EXTRA_MAP_STATUSES_DATA");
			}
			if(savedInstanceState.containsKey("com.dratenia.mobile.fleet.EXTRA_MAP_ROUTE_DATA")) {
				route = (RouteData) savedInstanceState.getParcelable("com.dratenia.mobile.fleet.EXTRA_MAP_ROUTE_DATA");
			}
			if(savedInstanceState.containsKey("com.dratenia.mobile.fleet.EXTRA_MAP_AREAS_DATA")) {
				areas = savedInstanceState.getParcelableArrayList("com.dratenia.mobile.fleet.EXTRA_MAP_AREAS_DATA");
			}
			if(savedInstanceState.containsKey("com.dratenia.mobile.fleet.EXTRA_MAP_DESTINATION_DATA")) {
				destination = (DestinationData) savedInstanceState.getParcelable("com.dratenia.mobile.fleet.EXTRA_MAP_DESTINATION_DATA");
			}
		}
	}

	private void initOrRestartLoader(int loaderId) {
		if(loaderCallbacks == null) {
			loaderCallbacks = this;
			getLoaderManager().initLoader(loaderId, null, loaderCallbacks);
		} else {
			getLoaderManager().restartLoader(loaderId, null, loaderCallbacks);
		}
	}

	private void destroyLoaders() {
		getLoaderManager().destroyLoader(6);
		getLoaderManager().destroyLoader(7);
		getLoaderManager().destroyLoader(9);
		getLoaderManager().destroyLoader(16);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// A loader is told to reuse the held value only while restoring with a non-null field;
		// route and destination also need an active route, and an unknown id yields null.
		return 6 == id
				? new StatusLoader(getActivity(), isRestoring() && statuses != null, statuses)
				: 7 == id
				? new RouteLoader(getActivity(), getVehicleId(), isRouteActive() && isRestoring() && route != null, isRouteFollowing(), route)
				: 9 == id
				? new AreaLoader(getActivity(), isRestoring() && areas != null, areas)
				: 16 == id
				? new DestinationLoader(getActivity(), getVehicleId(), isRouteActive() && isRestoring() && destination != null, destination)
				: null;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		if(6 == loader.getId()) {
			// Statuses reach the map only on the first load after the field was null, with a
			// non-empty result and vehicle id 0; after clearData the field is an empty list, not
			// null, so a later load is not treated as initial.
			boolean isInitialState = statuses == null;
			statuses = (List<StatusData>) data;
			if(isInitialState && statuses != null && !statuses.isEmpty() && getVehicleId() == 0) {
				getMapCallback().showStatuses(statuses);
				onDataReady();
			}
		} else if(7 == loader.getId()) {
			route = (RouteData) data;
		} else if(9 == loader.getId()) {
			areas = (List<AreaData>) data;
		} else if(16 == loader.getId()) {
			destination = (DestinationData) data;
		}
		// Any finished loader hides the progress indicator, whichever event showed it.
		setProgressVisible(false);
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Loaders are torn down on every pause while the loaded data stays in the fields.
		destroyLoaders();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Empty lists are not saved, so they come back as null after recreation.
		if(statuses != null && !statuses.isEmpty()) {
			outState.putParcelableArrayList("com.dratenia.mobile.fleet.EXTRA_MAP_STATUSES_DATA", (ArrayList<StatusData>) statuses);
		}
		if(route != null) {
			outState.putParcelable("com.dratenia.mobile.fleet.EXTRA_MAP_ROUTE_DATA", route);
		}
		if(areas != null && !areas.isEmpty()) {
			outState.putParcelableArrayList("com.dratenia.mobile.fleet.EXTRA_MAP_AREAS_DATA", (ArrayList<AreaData>) areas);
		}
		if(destination != null) {
			outState.putParcelable("com.dratenia.mobile.fleet.EXTRA_MAP_DESTINATION_DATA", destination);
		}
	}

	public void onEventMainThread(AreaSyncSuccessEvent event) {
		initOrRestartLoader(9);
	}

	public void onEventMainThread(StatusSyncStartEvent event) {
		setProgressVisible(true);
	}

	public void onEventMainThread(StatusSyncCompletedEvent event) {
		initOrRestartLoader(6);
	}

	public void onEventMainThread(RouteSyncStartEvent event) {
		// Only events whose device id equals this vehicle id count.
		if(getVehicleId() == event.getDeviceId()) {
			setProgressVisible(true);
		}
	}

	public void onEventMainThread(RouteSyncCompletedEvent event) {
		if(getVehicleId() == event.getDeviceId()) {
			initOrRestartLoader(7);
		}
	}

	public void onEventMainThread(DestinationSendSuccessEvent event) {
		// A successful send hides progress and reloads the destination for the current vehicle.
		setProgressVisible(false);
		initOrRestartLoader(16);
	}

	public void onEventMainThread(DeviceSelectionEvent event) {
		initOrRestartLoader(16);
	}

	public void clearData() {
		// Lists become empty rather than null, so a later restore does not reload them and a later
		// status load does not count as initial.
		stopSession();
		destroyLoaders();
		setRestoring(false);
		statuses = new ArrayList<>();
		route = null;
		areas = new ArrayList<>();
		destination = null;
	}
}
