package com.google.android.gms.common;

/**
 * Stand-in for the ConnectionResult of Google Play services, which can't be had here: only the
 * result code the app checks.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
