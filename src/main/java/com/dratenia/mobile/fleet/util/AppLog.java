/*
 * A logging facade whose four methods all have empty bodies, so every message and throwable passed
 * in is dropped.
 */
package com.dratenia.mobile.fleet.util;

public final class AppLog {

    public static void logInfo(String tag, String message) {
    }

    public static void logWarning(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logError(String tag, String message, Throwable throwable){
    }
}
