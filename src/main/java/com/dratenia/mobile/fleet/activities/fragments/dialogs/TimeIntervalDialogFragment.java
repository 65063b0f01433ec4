/*
 * Dialog for choosing which stretch of a device's route to fetch. The list adapter reports the
 * chosen interval type through onIntervalSelected, which shows the two date pickers only for
 * FROM_TO. OK maps the type to a SyncServiceLauncher call with start and end dates, then posts
 * TimeIntervalPositiveEvent. The choice is saved in the instance state and restored before the
 * adapter is built, so it survives a rotation.
 */
package com.dratenia.mobile.fleet.activities.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.adapters.TimeIntervalAdapter;
import com.dratenia.mobile.fleet.bus.dialog.TimeIntervalPositiveEvent;
import com.dratenia.mobile.fleet.model.ui.TimeIntervalItem;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;

import org.apache.commons.lang3.time.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import de.greenrobot.event.EventBus;

/**
 * Lets the user pick the time interval of a device's route, starts the route sync for it and
 * posts TimeIntervalPositiveEvent. From-to takes the days picked in its two pickers, both whole.
 */
public class TimeIntervalDialogFragment extends DialogFragment implements TimeIntervalAdapter.TimeIntervalListener {

    public static final String TAG = TimeIntervalDialogFragment.class.getName();

    /**
     * Until anything is chosen the interval is LAST_OR_ACTUAL; on recreation it is replaced from
     * the saved state.
     */
    private TimeIntervalItem selected = TimeIntervalItem.of(TimeIntervalItem.IntervalType.LAST_OR_ACTUAL);
    private View fromToLayout;
    private DatePicker fromPicker;
    private DatePicker toPicker;

    public static void showDialog(Fragment fragment, int deviceId) {
        Bundle args = new Bundle();
        args.putInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId);
        TimeIntervalDialogFragment dialog = new TimeIntervalDialogFragment();
        dialog.setArguments(args);
        dialog.show(fragment.getFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored before the adapter is built, so the adapter receives the restored choice rather
        // than the default.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getParcelable("com.dratenia.mobile.fleet.EXTRA_TIME_INTERVAL");
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_time_interval, null);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new TimeIntervalAdapter(selected, this));
        fromToLayout = view.findViewById(R.id.from_to_layout);
        fromPicker = (DatePicker) view.findViewById(R.id.date_from);
        toPicker = (DatePicker) view.findViewById(R.id.date_to);
        // Called once here so the pickers' visibility matches the current choice from the start.
        onIntervalSelected(selected);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRoute(getArguments().getInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID"));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onIntervalSelected(TimeIntervalItem selected) {
        this.selected = selected;
        fromToLayout.setVisibility(selected.getType() == TimeIntervalItem.IntervalType.FROM_TO ? View.VISIBLE : View.GONE);
    }

    private void showRoute(int deviceId) {
        SyncServiceLauncher launcher = new SyncServiceLauncher(getActivity());
        // Midnight at the start of today in the default time zone; for example, 14:30 on a given
        // day becomes 00:00 of that same day.
        Date today = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
        switch (selected.getType()) {
            case LAST_OR_ACTUAL:
                launcher.syncDeviceRoutesLastOrActual(deviceId);
                break;
            case TODAY:
                // Today runs from that midnight up to the current moment.
                launcher.syncDeviceRoutesBetween(deviceId, today, new Date());
                break;
            case YESTERDAY:
                // Yesterday is the whole previous day, from the previous midnight up to today's
                // midnight.
                launcher.syncDeviceRoutesBetween(deviceId, DateUtils.addDays(today, -1), today);
                break;
            case FROM_TO:
                // The end is the day after the picked to-day, so that day is included whole. For
                // example, picking 3 March to 5 March yields 3 March 00:00 up to 6 March 00:00.
                launcher.syncDeviceRoutesBetween(deviceId, dayOf(fromPicker, 0), dayOf(toPicker, 1));
                break;
        }
        // Posted right after the sync request whatever the type, so it does not wait for the sync
        // to finish.
        EventBus.getDefault().post(new TimeIntervalPositiveEvent());
    }

    /**
     * The start of the picked day, moved by the given number of days.
     */
    private static Date dayOf(DatePicker picker, int days) {
        // DatePicker months count from zero, as GregorianCalendar's do, so they pass through
        // unchanged; the time is midnight in the default zone.
        Calendar calendar = new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        // Calendar.add rolls over month and year ends, so 31 December plus one day gives 1
        // January.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a rotation keeps the chosen type instead of resetting it to
        // LAST_OR_ACTUAL.
        outState.putParcelable("com.dratenia.mobile.fleet.EXTRA_TIME_INTERVAL", selected);
    }
}
