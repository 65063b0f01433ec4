/*
 * Handles incoming push intents for a logged-in user. A non-empty payload is sorted by push
 * message type: send errors and server-side deletions are only logged, while real messages are
 * handed to a handler chosen from the payload's own type. Message handling runs only after a fixed
 * pause on this service's thread. Messages arriving while the user is logged out are logged and
 * dropped.
 */
package com.dratenia.mobile.fleet.services;

import android.content.Intent;
import android.os.Bundle;

import com.dratenia.mobile.fleet.gcm.GcmActionHandler;
import com.dratenia.mobile.fleet.gcm.GcmHandler;
import com.dratenia.mobile.fleet.gcm.GcmMessageHandler;
import com.dratenia.mobile.fleet.gcm.GcmPromotionHandler;
import com.dratenia.mobile.fleet.gcm.GcmReceiver;
import com.dratenia.mobile.fleet.gcm.payload.BasePayload;
import com.dratenia.mobile.fleet.gcm.payload.GcmPayloadType;
import com.dratenia.mobile.fleet.model.Session;
import com.dratenia.mobile.fleet.util.AppLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmService extends FleetIntentService {

    public static final String logTag = GcmService.class.getName();

    public GcmService() {
        super("GCM_SERVICE");
    }

    /**
     * Picks an action, message or promotion handler from the parsed payload type and runs it; any
     * other type, including one that fails to parse into these three, is only logged and no
     * handler runs.
     */
    private void handleMessage(Bundle extras) {
        // Waits ten seconds before the message is handled.
        try {
            Thread.sleep(10000L);
        } catch (InterruptedException error) {
            // An interrupted pause is logged and handling still goes on, so the message is not
            // lost.
            AppLog.logError(logTag, "Message wait interrupted: " + error.getMessage(), error);
        }
        GcmHandler handler = null;
        // The handler is chosen only after the pause, from the same extras the intent delivered.
        GcmPayloadType type = BasePayload.parseType(extras);
        if (GcmPayloadType.ACTIONS == type) {
            handler = new GcmActionHandler(getApplicationContext(), extras);
        } else if (GcmPayloadType.MESSAGE == type) {
            handler = new GcmMessageHandler(getApplicationContext(), extras);
        } else if (GcmPayloadType.PROMOTION == type) {
            handler = new GcmPromotionHandler(getApplicationContext(), extras);
        } else {
            AppLog.logInfo(logTag, "No defined message type");
        }
        if (handler != null) {
            handler.handle();
        }
    }

    private GoogleCloudMessaging getGcmClient() {
        return GoogleCloudMessaging.getInstance(this);
    }

    /**
     * Logged-out users get only a log line; otherwise the payload is checked and sorted by push
     * message type.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (Session.isLoggedOut(getApplicationContext())) {
            AppLog.logInfo(logTag, "User is not logged in.");
        } else {
            Bundle messagePayload = intent.getExtras();
            if (!messagePayload.isEmpty()) {
                GoogleCloudMessaging gcm = getGcmClient();
                // Types other than send error, deleted and message fall through with nothing
                // logged and no handler run.
                String messageType = gcm.getMessageType(intent);
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    AppLog.logInfo(logTag, "Message send error: " + messagePayload.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    AppLog.logInfo(logTag, "Message deleted on server:  " + messagePayload.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    AppLog.logInfo(logTag, "Message data: " + messagePayload.toString());
                    handleMessage(messagePayload);
                }
            } else {
                AppLog.logInfo(logTag, "No data in message: " + messagePayload.toString());
            }
        }
        // Called after every branch, including send errors, empty payloads and a logged-out user.
        GcmReceiver.completeWakefulIntent(intent);
    }

}
