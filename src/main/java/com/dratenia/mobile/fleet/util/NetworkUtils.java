/*
 * Reports whether the system ConnectivityManager has an active network that is connected or
 * connecting.
 */
package com.dratenia.mobile.fleet.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        // With no active network the info is null, which counts as unavailable. A network that is
        // still connecting already counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
