/*
 * Shows a one-line summary, parked or active plus the last update time, for the selected device. A
 * DeviceSelectionEvent reads the status from StatusDao, and a matching StatusSyncSuccessEvent
 * replaces it with the event's copy; both then redraw through updateStatusView. Selection and
 * status are kept in the saved state bundle and redrawn after recreation.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.context.device.ClearDeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.context.device.DeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncSuccessEvent;
import com.dratenia.mobile.fleet.dao.StatusDao;
import com.dratenia.mobile.fleet.model.Status;
import com.dratenia.mobile.fleet.util.DateFormats;

public class SimpleStatusFragment extends BaseFragment {

    public static final String TAG = SimpleStatusFragment.class.getName();

    private int deviceId;

    private TextView movementView;

    private TextView locationView;

    private Status status;

    /**
     * The whole fragment view is hidden unless a device is selected and its status is known; a
     * device id of 0 means no selection.
     */
    private void updateStatusView() {
        if (deviceId != 0 && status != null) {
            getView().setVisibility(View.VISIBLE);
            movementView.setText(status.isParking ? R.string.vehicle_is_parked : R.string.vehicle_is_active);
            // The refresh_on string serves as a format template, with the formatted lastUpdate as
            // its argument.
            locationView.setText(String.format(
                    getString(R.string.refresh_on),
                    DateFormats.format(DateFormats.SIMPLE_STATUS_DATE, status.lastUpdate)
            ));
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    // Activity life cycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the views exist when the restored state is
        // drawn.
        if (savedInstanceState != null) {
            status = savedInstanceState.getParcelable("com.dratenia.mobile.fleet.EXTRA_STATUS");
            deviceId = savedInstanceState.getInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);
            updateStatusView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.dratenia.mobile.fleet.EXTRA_STATUS", status);
        outState.putInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId);
    }

    // View life cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_status, container, false);

        movementView = (TextView) view.findViewById(R.id.movement);
        locationView = (TextView) view.findViewById(R.id.location);

        return view;
    }

    // EventBus

    public void onEventMainThread(DeviceSelectionEvent event) {
        deviceId = event.getDeviceId();

        StatusDao dao = new StatusDao();
        status = dao.findById(deviceId);

        updateStatusView();
    }

    public void onEventMainThread(ClearDeviceSelectionEvent event) {
        // Clears the selection so later sync events for the previous device no longer match.
        deviceId = 0;
        status = null;
    }

    public void onEventMainThread(StatusSyncSuccessEvent event) {
        // Matches the selected id against getDeviceId() and takes the status from the event,
        // with no DAO read.
        if (deviceId == event.getDeviceId()) {
            status = event.getStatus();
            updateStatusView();
        }
    }

}
