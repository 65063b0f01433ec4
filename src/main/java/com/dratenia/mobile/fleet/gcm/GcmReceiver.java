/*
 * Forwards each incoming GCM broadcast to GcmService under a wake lock.
 */
package com.dratenia.mobile.fleet.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dratenia.mobile.fleet.services.GcmService;

public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Retargeting the received intent keeps its extras for the service; startWakefulService
        // holds a wake lock until completeWakefulIntent is called with that intent.
        startWakefulService(context,
                intent.setComponent(new ComponentName(context.getPackageName(), GcmService.class.getName()))
        );
        setResultCode(Activity.RESULT_OK);
    }

}
