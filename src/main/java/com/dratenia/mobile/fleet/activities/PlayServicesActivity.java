/*
 * Checks that Google Play Services is usable and, if so, logs the GCM registration id stored on
 * the device. When the error can be fixed by the user, the library's dialog is shown. Its outcome
 * comes back through onActivityResult with the same request code, and a RESULT_OK retries
 * registration. An error the user cannot fix finishes the activity. onResume repeats the check but
 * does not read the id again.
 */
package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dratenia.mobile.fleet.activities.fragments.CustomDialogFragment;
import com.dratenia.mobile.fleet.preferences.RegistrationStore;
import com.dratenia.mobile.fleet.util.AppLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServicesActivity extends BaseActivity {

    private static final String TAG = PlayServicesActivity.class.getName();

    private String registrationId;


    /**
     * Returns true only for SUCCESS. Otherwise it shows the library's resolution dialog inside a
     * dialog fragment, or logs and finishes the activity, and returns false either way.
     */
    private boolean checkPlayServices() {
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The request code passed here must match the case in onActivityResult, or fixing
                // Play Services never triggers a new registration attempt.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000);
                if (dialog != null) {
                    CustomDialogFragment dialogFragment = new CustomDialogFragment();
                    dialogFragment.setDialog(dialog);
                    dialogFragment.show(getSupportFragmentManager(), "Google Play Services can be provided.");
                }
            } else {
                AppLog.logInfo(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void registerDevice() {
        if (checkPlayServices()) {
            // The id is only read from local storage; nothing here requests a new one, and an
            // empty value is just logged.
            registrationId = RegistrationStore.getRegistrationId(getApplicationContext());
            if (registrationId.isEmpty()) {
                AppLog.logInfo(TAG, "Device GCM registration Id is not set");
            } else {
                AppLog.logInfo(TAG, "Device registered, GCM registration Id: " + registrationId);
            }
        } else {
            AppLog.logInfo(TAG, "No valid Google Play Services APK found.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9000:
                if (resultCode == Activity.RESULT_OK) {
                    registerDevice();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result is discarded: a failed check still shows the dialog or finishes the activity,
        // but registration is not retried from here.
        checkPlayServices();
    }
}
