package com.dratenia.mobile.fleet.map.fleet.base;

import com.dratenia.mobile.fleet.sync.DataSyncThread;

/**
 * Offers abstract methods for fragments that show tracking data
 */
public abstract class TrackingMapFragment extends MapInfoBaseFragment {

    /**
     * Null until the first start. Each start call replaces it with a new thread rather than
     * reusing the old one.
     */
    private DataSyncThread session;

    /**
     * Obtains id of device that is supposed to be tracked
     * @return id (possibly 0)
     */
    public abstract int getTrackedDeviceId();

    /**
     * Obtains whether there is a connection to the server
     * @return positive if connected
     */
    public abstract boolean isConnected();

    /**
     * Stops active tracking session
     */
    public void stopSession() {
        if(session != null) {
            session.stopSync();
        }
    }

    /**
     * Starts session again when connected
     */
    public void restartSessionIfConnected() {
        if(this.isConnected()) {
            startSession();
        }
    }

    /**
     * Starts a new session, bound to the tracked device if there is one
     */
    public void startSession() {
        // Stops the previous thread first so only one sync runs per fragment.
        stopSession();
        session = new DataSyncThread(getActivity().getApplicationContext());
        // A tracked id of 0 leaves the new session unbound to any device.
        if(getTrackedDeviceId() > 0) {
            session.setDeviceId(getTrackedDeviceId());
        }
        session.startSync();
    }

    /**
     * Obtains whether a tracking session is active
     * @return positive if active
     */
    public boolean isSessionActive() {
        return session != null && !session.isRunning();
    }

    /**
     * Indicates whether session is null
     * @return positive if null
     */
    public boolean hasNoSession() {
        return session == null;
    }

    /**
     * Pauses current session (device id is detached, session is not stopped)
     */
    public void pauseSession() {
        if(session != null) {
            session.resetDeviceId();
        }
    }

    /**
     * Starts a session that detects tracking activity for specific device
     * @param deviceId device
     */
    public void startSessionForDevice(int deviceId) {
        // Unlike startSession, binds the given id even when it is 0 or tracking is off.
        stopSession();
        session = new DataSyncThread(getActivity().getApplicationContext());
        session.setDeviceId(deviceId);
        session.startSync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Syncing stops while paused. onResume restarts it only when isConnected() is true.
        stopSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        restartSessionIfConnected();
    }
}
