/*
 * Gson writes the three fields under the capitalised keys, e.g.
 * {"Title":…,"Message":…,"DeviceInfo":…}; the constructor sets all of them.
 */
package com.dratenia.mobile.fleet.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a feedback sent to the server.
 */
public class FeedbackMessage {

    @SerializedName("Title") public String title;
    @SerializedName("Message") public String message;
    @SerializedName("DeviceInfo") public String deviceInfo;

    public FeedbackMessage(String title, String message, String deviceInfo) {
        this.title = title;
        this.message = message;
        this.deviceInfo = deviceInfo;
    }
}
