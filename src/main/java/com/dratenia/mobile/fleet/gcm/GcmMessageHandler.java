/*
 * Stores a message pushed through GCM and tells the app about it. The payload is parsed into a
 * Message and accepted only when its device has a communicator. It is then updated or inserted
 * inside one DAO transaction. Afterwards the stored copy is reloaded by id, paired with its Device
 * and posted on the default EventBus as an update or new event, and a new message may also raise a
 * notification.
 */
package com.dratenia.mobile.fleet.gcm;

import android.content.Context;
import android.os.Bundle;

import com.dratenia.mobile.fleet.bus.gcm.GcmMessageData;
import com.dratenia.mobile.fleet.bus.gcm.MessageGcmNewEvent;
import com.dratenia.mobile.fleet.bus.gcm.MessageGcmUpdateEvent;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.dao.MessageDao;
import com.dratenia.mobile.fleet.gcm.payload.GcmModelType;
import com.dratenia.mobile.fleet.gcm.payload.MessagePayload;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.model.MessageType;
import com.dratenia.mobile.fleet.model.SendingState;
import com.dratenia.mobile.fleet.notification.DeviceNotifier;
import com.dratenia.mobile.fleet.util.AppLog;

import de.greenrobot.event.EventBus;

public class GcmMessageHandler implements GcmHandler {

    public static final String TAG = GcmMessageHandler.class.getName();

    private Context context;
    private MessagePayload payload;

    public GcmMessageHandler(Context context, Bundle data) {
        this.context = context;
        payload = new MessagePayload(data);
    }

    private void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    private boolean isValidDevice(Message message) {
        // Short-circuits on null, so a payload that parses to nothing never reaches the device
        // lookup.
        return null != message && new DeviceDao().hasCommunicator(message.deviceId);
    }

    private void handleMessage() {
        GcmMessageData event = null;
        Message message = payload.parse();

        if (isValidDevice(message)) {
            MessageDao dao = new MessageDao();
            try {
                dao.beginTransaction();
                // An existing row is updated first, and an insert is tried only when updateMessage
                // returns false; if both return false, event stays null and nothing is posted.
                if (dao.updateMessage(message)) {
                    event = new MessageGcmUpdateEvent();
                } else if (dao.save(message)) {
                    event = new MessageGcmNewEvent();
                }
                dao.setTransactionSuccessful();
            } finally {
                dao.endTransaction();
            }

            if (null != event) {
                // getId parses the payload JSON again to get the id, and the reload means
                // subscribers see the stored row rather than the pushed object.
                Message freshMessage = (Message) dao.findById(payload.getId());
                event.setMessage(freshMessage);
                event.setDevice((Device) new DeviceDao().findById(freshMessage.deviceId));
                postEvent(event);
                if (event instanceof MessageGcmNewEvent) {
                    // Non-Garmin messages always notify; a Garmin message notifies only when its
                    // sending state is FROM_GARMIN, so one in any other state is posted on the bus
                    // without a notification.
                    if (freshMessage.getMessageType() != MessageType.GARMIN_MESSAGE || freshMessage.getSendingState() == SendingState.FROM_GARMIN) {
                        new DeviceNotifier(context).notifyNewMessage(freshMessage);
                    }

                }
            }

        }
    }

    @Override
    public void handle() {
        if (payload.getModel() != GcmModelType.GCM_ACTION) {
            handleMessage();
        } else {
            AppLog.logInfo(TAG, "Not valid model: " + payload.getModel());
        }

    }

}
