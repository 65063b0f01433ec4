/*
 * Packs outgoing data (configuration, text messages, destinations, feedback) into SendService
 * intents, each with its own action and extras. Each one starts only while Session.isLoggedIn is
 * true, so calls made while logged out are dropped without notice.
 */
package com.dratenia.mobile.fleet.services.launchers;

import android.content.Context;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.services.SendService;

public class SendServiceLauncher extends ServiceLauncher {

    public SendServiceLauncher(Context context) {
        super(context, SendService.class);
    }

    public void sendConfiguration() {
        startActionIfOnline("com.dratenia.mobile.fleet.ACTION_SEND_CONFIGURATION");
    }

    /**
     * deviceId and messageTypeId are stored as int extras, so the receiving side has to read them
     * as ints.
     */
    public void sendMessage(int deviceId, String message, int messageTypeId) {
        startIfOnline(newIntent().setAction("com.dratenia.mobile.fleet.ACTION_SEND_MESSAGE")
                .putExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId)
                .putExtra("com.dratenia.mobile.fleet.EXTRA_MESSAGE", message)
                .putExtra("com.dratenia.mobile.fleet.EXTRA_MESSAGE_TYPE_ID", messageTypeId));
    }

    /**
     * FleetPosition goes in through a putExtra overload, which only accepts Parcelable or
     * Serializable values.
     */
    public void sendDestination(int deviceId, String locationName, FleetPosition position) {
        startIfOnline(newIntent().setAction("com.dratenia.mobile.fleet.ACTION_SEND_DESTINATION")
                .putExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId)
                .putExtra("com.dratenia.mobile.fleet.EXTRA_DESCRIPTION", locationName)
                .putExtra("com.dratenia.mobile.fleet.EXTRA_POSITION", position));
    }

    /**
     * Reuses the EXTRA_MESSAGE key from sendMessage; only the action tells the two apart.
     */
    public void sendFeedback(String title, String message) {
        startIfOnline(newIntent().setAction("com.dratenia.mobile.fleet.ACTION_SEND_FEEDBACK")
                .putExtra("com.dratenia.mobile.fleet.EXTRA_TITLE", title)
                .putExtra("com.dratenia.mobile.fleet.EXTRA_MESSAGE", message));
    }
}
