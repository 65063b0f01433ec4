/*
 * Runs a background loop that syncs the statuses of all devices and then, when a positive device
 * id has been set, that device's routes. Between rounds it sleeps for the interval read from the
 * sync settings. Other threads steer it through startSync, stopSync, setDeviceId and
 * resetDeviceId. The running and deviceId fields are volatile so the loop sees their changes.
 * stopSync only clears the flag, so the loop ends after the current round and its sleep.
 */
package com.dratenia.mobile.fleet.sync;

import android.content.Context;

import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;
import com.dratenia.mobile.fleet.util.AppLog;

import java.util.Calendar;

public class DataSyncThread extends Thread {

    public static final String TAG = DataSyncThread.class.getName();

    private Context context;
    private volatile int deviceId;
    private volatile boolean running = false;

    public DataSyncThread(Context context) {
        this.context = context;
    }

    public void startSync(){
        // The flag keeps start() from being called a second time while the loop is running.
        if(!running){
            running = true;
            start();
        }
    }

    public void setDeviceId(int deviceId){
        this.deviceId = deviceId;
    }

    public void stopSync(){
        running = false;
    }

    public boolean isRunning(){
        return running;
    }

    public void resetDeviceId(){
        deviceId = 0;
    }

    @Override
    public void run() {
        while(isRunning()){
            try{
                SyncServiceLauncher syncLauncher = new SyncServiceLauncher(context);

                AppLog.logDebug(TAG, "Devices statuses sync start, time: " + Calendar.getInstance().getTime().toString());
                syncLauncher.syncDeviceStatuses();

                // A device id of 0, the value resetDeviceId sets, or a negative id skips the route
                // sync.
                if(deviceId > 0){
                    AppLog.logDebug(TAG, "Device id: " + deviceId + " routes sync start, time: " + Calendar.getInstance().getTime().toString());
                    syncLauncher.syncDeviceRoutesByDateTime(deviceId);
                }

                sleep(SyncSettings.getSyncIntervalMillis(context));
            }catch (InterruptedException e){
                AppLog.logError(TAG, "Worker interrupted: " + e.getMessage(), e);
            }
        }
        super.run();
    }
}
