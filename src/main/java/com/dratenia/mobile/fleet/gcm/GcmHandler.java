/*
 * Single entry point the push handlers implement; handle() takes no arguments, so each
 * implementation keeps its payload from construction.
 */
package com.dratenia.mobile.fleet.gcm;

public interface GcmHandler {

    void handle();

}
