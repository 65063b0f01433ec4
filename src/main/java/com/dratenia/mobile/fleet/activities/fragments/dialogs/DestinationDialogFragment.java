/*
 * Confirmation dialog for a new destination. showDialog packs the device id, label and position
 * into the arguments, and onCreateDialog reads them back. OK hands all three to
 * SendServiceLauncher. The Cancel button and a cancellation both post a DestinationNegativeEvent
 * carrying the position.
 */
package com.dratenia.mobile.fleet.activities.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.dialog.DestinationNegativeEvent;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.services.launchers.SendServiceLauncher;

import de.greenrobot.event.EventBus;

/**
 * Asks whether to send the destination to the device: yes sends it, no or back posts
 * DestinationNegativeEvent with its position.
 */
public class DestinationDialogFragment extends DialogFragment {

    /**
     * Tag under which the dialog is shown, the same for every instance, so the fragment manager
     * can find it by this name.
     */
    public static final String TAG = DestinationDialogFragment.class.getName();

    public static void showDialog(Fragment fragment, int deviceId, String label, FleetPosition position) {
        Bundle args = new Bundle();
        args.putInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId);
        args.putString("com.dratenia.mobile.fleet.EXTRA_DESCRIPTION", label);
        // Kept in the arguments rather than in fields, because the fragment manager keeps
        // arguments across recreation while fields are lost.
        args.putParcelable("com.dratenia.mobile.fleet.EXTRA_POSITION", position);
        DestinationDialogFragment dialog = new DestinationDialogFragment();
        dialog.setArguments(args);
        dialog.show(fragment.getFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_destination)
                .setMessage(args.getString("com.dratenia.mobile.fleet.EXTRA_DESCRIPTION"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new SendServiceLauncher(getActivity()).sendDestination(
                                args.getInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID"),
                                args.getString("com.dratenia.mobile.fleet.EXTRA_DESCRIPTION"),
                                args.getParcelable("com.dratenia.mobile.fleet.EXTRA_POSITION"));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A button dismisses the dialog rather than cancelling it, so onCancel
                        // covers only back or an outside touch, and the negative event is posted
                        // once on either path.
                        postNegative();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        postNegative();
    }

    /**
     * The position is read again from the arguments, so it is the same one that was passed to
     * showDialog.
     */
    private void postNegative() {
        EventBus.getDefault().post(new DestinationNegativeEvent(
                getArguments().getParcelable("com.dratenia.mobile.fleet.EXTRA_POSITION")));
    }
}
