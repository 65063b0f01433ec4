/*
 * Shows the sensor readings of the selected device in a SensorsStatusesLayout. A selection event,
 * or a sync event for the same device, reloads the status from StatusDao, and setStatus stores it
 * and sets visibility. The selection and status survive recreation through the saved state bundle.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.context.device.ClearDeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.context.device.DeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncSuccessEvent;
import com.dratenia.mobile.fleet.dao.StatusDao;
import com.dratenia.mobile.fleet.model.Status;
import com.dratenia.mobile.fleet.widget.SensorsStatusesLayout;

public class StatusFragment extends BaseFragment {

    private int deviceId;

    private SensorsStatusesLayout sensorsLayout;

    private Status status;

    // Activity life cycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            status = savedInstanceState.getParcelable("com.dratenia.mobile.fleet.EXTRA_STATUS");
            deviceId = savedInstanceState.getInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);
            updateVisibility();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.dratenia.mobile.fleet.EXTRA_STATUS", status);
        outState.putInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId);
    }

    // View life cycle

    private void updateVisibility() {
        // The view ends up visible only when a status exists, reports sensors and the layout holds
        // at least one row after setStatus; every other case hides it.
        if (status != null) {
            if (status.hasSensors()) {
                getView().setVisibility(View.VISIBLE);
                sensorsLayout.setStatus(status);
                getView().setVisibility(sensorsLayout.hasRows() ? View.VISIBLE : View.GONE);
            } else {
                getView().setVisibility(View.GONE);
            }
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    private void setStatus(Status status) {
        this.status = status;
        updateVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        sensorsLayout = (SensorsStatusesLayout) view.findViewById(R.id.sensors_statuses);
        return view;
    }

    // EventBus

    public void onEventMainThread(DeviceSelectionEvent event) {
        deviceId = event.getDeviceId();
        loadStatus();
    }

    public void onEventMainThread(ClearDeviceSelectionEvent event) {
        // Only the id is reset and the last status stays; with id 0, loadStatus does nothing.
        deviceId = 0;
    }

    public void onEventMainThread(StatusSyncSuccessEvent event) {
        // Compares against the device id inside the event's status, then reads the stored status
        // from the DAO instead of using the event's copy.
        if (deviceId == event.getStatus().deviceId) {
            loadStatus();
        }
    }

    // Functions

    private void loadStatus() {
        // Ids of 0 or below skip the DAO read, so a cleared selection leaves the current status in
        // place.
        if (deviceId > 0) {
            StatusDao dao = new StatusDao();
            Status status = dao.findById(deviceId);
            setStatus(status);
        }
    }

}
