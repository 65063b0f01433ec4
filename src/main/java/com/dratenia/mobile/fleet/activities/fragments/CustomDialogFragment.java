/*
 * Wraps a Dialog built elsewhere so the fragment manager can show it; setDialog has to be called
 * before showing, or onCreateDialog returns null.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {

    private Dialog dialog = null;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Delegate creating to dialog instead.
        return dialog;
    }

}
