/*
 * Runs outgoing requests chosen by intent action: a destination or a text message for a device,
 * user feedback, and the stored configuration. Each request catches network errors and treats them
 * like a missing reply, then reports the outcome as a bus event. Destination and message replies
 * are saved through their DAOs before success is reported, and a failed save is reported the same
 * way as a failed request, with an event carrying the device id. Destination and message requests
 * with a non-positive device id are dropped without any event.
 */
package com.dratenia.mobile.fleet.services;

import android.content.Intent;

import com.dratenia.mobile.fleet.bus.send.DestinationSendSuccessEvent;
import com.dratenia.mobile.fleet.bus.send.FeedbackFailureEvent;
import com.dratenia.mobile.fleet.bus.send.FeedbackSuccessEvent;
import com.dratenia.mobile.fleet.bus.send.MessageSendSuccessEvent;
import com.dratenia.mobile.fleet.bus.send.SendCancelEvent;
import com.dratenia.mobile.fleet.bus.send.SendIdRequest;
import com.dratenia.mobile.fleet.bus.send.SendPositionRequest;
import com.dratenia.mobile.fleet.bus.send.SendStartEvent;
import com.dratenia.mobile.fleet.dao.DestinationDao;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.dao.MessageDao;
import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.FeedbackMessage;
import com.dratenia.mobile.fleet.model.MessageType;
import com.dratenia.mobile.fleet.model.StoredConfiguration;
import com.dratenia.mobile.fleet.rest.ApiClient;
import com.dratenia.mobile.fleet.rest.model.ConfigurationResponse;
import com.dratenia.mobile.fleet.rest.model.DestinationResponse;
import com.dratenia.mobile.fleet.rest.model.FeedbackResponse;
import com.dratenia.mobile.fleet.rest.model.KeyListResponse;
import com.dratenia.mobile.fleet.util.AppLog;
import com.dratenia.mobile.fleet.util.DeviceInfo;

import retrofit.RetrofitError;

public class SendService extends FleetIntentService {

    public static final String logTag = SendService.class.getName();

    public SendService() {
        super("SEND_SERVICE");
    }

    /**
     * Only positive device ids are handled; with the default 0 or a negative id nothing is sent
     * and no event is posted. The server's reply is saved as a destination, and
     * DestinationSendSuccessEvent with the reply and position is posted only when that save
     * succeeds; a network error or failed save posts SendPositionRequest with the device id and
     * position instead.
     */
    private void sendDestination(Intent payload) {
        int deviceId = payload.getIntExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);
        if (deviceId > 0) {
            String description = payload.getStringExtra("com.dratenia.mobile.fleet.EXTRA_DESCRIPTION");
            FleetPosition position = payload.getParcelableExtra("com.dratenia.mobile.fleet.EXTRA_POSITION");
            DestinationResponse response = null;
            try {
                // The API takes longitude before latitude, the reverse of the usual lat/long
                // order.
                response = ApiClient.getApi().sendDestination(deviceId,
                        position.getLongitude(), position.getLatitude(), description);
            } catch (RetrofitError error) {
                AppLog.logError(logTag, "Send destination error: "
                        + error.getMessage() + ", device id: " + deviceId, error);
            }
            if (response != null) {
                DestinationDao destinationDao = new DestinationDao();
                boolean success = destinationDao.saveOrUpdate(response);
                if (success) {
                    postEvent(new DestinationSendSuccessEvent(response, position));
                } else {
                    postEvent(new SendPositionRequest(deviceId, position));
                }
            } else {
                postEvent(new SendPositionRequest(deviceId, position));
            }
        }
    }

    /**
     * Uploads every stored configuration entry; a success status posts SendCancelEvent, while a
     * network error or any other status posts SendStartEvent.
     */
    private void sendConfiguration() {
        ConfigurationResponse response = null;
        try {
            response = ApiClient.getApi().sendDeviceConfiguration(
                    StoredConfiguration.loadAll(getApplicationContext()));
        } catch (RetrofitError error) {
            AppLog.logError(logTag, "Send configuration error: " + error.getMessage(), error);
        }
        if (response != null && response.isSuccess()) {
            postEvent(new SendCancelEvent());
        } else {
            postEvent(new SendStartEvent());
        }
    }

    /**
     * Same pattern as sendDestination: non-positive ids are ignored, and a missing reply or a
     * failed save posts SendIdRequest.
     */
    private void sendMessage(Intent payload) {
        int deviceId = payload.getIntExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);
        if (deviceId > 0) {
            String message = payload.getStringExtra("com.dratenia.mobile.fleet.EXTRA_MESSAGE");
            // An intent without a type id sends the message with GARMIN_MESSAGE's code.
            int messageType = payload.getIntExtra("com.dratenia.mobile.fleet.EXTRA_MESSAGE_TYPE_ID",
                    MessageType.GARMIN_MESSAGE.code);
            KeyListResponse response = null;
            try {
                response = ApiClient.getApi().sendMessage(deviceId, messageType, message);
            } catch (RetrofitError error) {
                AppLog.logError(logTag, "Send message error: "
                        + error.getMessage() + ", device id: " + deviceId, error);
            }
            // Unlike destinations, an empty key list counts as failure here too, not only a
            // missing reply.
            if (response != null && response.hasNonEmptyData()) {
                MessageDao messageDao = new MessageDao();
                boolean success = messageDao.saveOrUpdateAll(response.getData());
                if (success) {
                    DeviceDao deviceDao = new DeviceDao();
                    // The device is looked up only after a successful save so the success event
                    // can carry it with the saved messages.
                    Device device = (Device) deviceDao.findById(deviceId);
                    postEvent(new MessageSendSuccessEvent(device, response.getData()));
                } else {
                    postEvent(new SendIdRequest(deviceId));
                }
            } else {
                postEvent(new SendIdRequest(deviceId));
            }
        }
    }

    /**
     * Sends the title, message and a device description string as one feedback record; a success
     * status posts FeedbackSuccessEvent, and a network error or any other status posts
     * FeedbackFailureEvent.
     */
    private void sendFeedback(Intent payload) {
        String title = payload.getStringExtra("com.dratenia.mobile.fleet.EXTRA_TITLE");
        String feedbackMessage = payload.getStringExtra("com.dratenia.mobile.fleet.EXTRA_MESSAGE");
        FeedbackResponse response = null;
        try {
            String deviceInfo = DeviceInfo.getDeviceInfoString(getApplicationContext());
            response = ApiClient.getApi().feedback(new FeedbackMessage(title, feedbackMessage, deviceInfo));
        } catch (RetrofitError error) {
            AppLog.logError(logTag, "Send feedback error: " + error.getMessage(), error);
        }
        if (response != null && response.isSuccess()) {
            postEvent(new FeedbackSuccessEvent());
        } else {
            postEvent(new FeedbackFailureEvent());
        }
    }

    /**
     * Routes by action to one of the four senders; unknown actions are ignored, and only the
     * configuration upload reads no extras from the intent.
     */
    @Override
    protected void onHandleIntent(Intent payload) {
        final String action = payload.getAction();
        if ("com.dratenia.mobile.fleet.ACTION_SEND_DESTINATION".equals(action)) {
            sendDestination(payload);
        } else if ("com.dratenia.mobile.fleet.ACTION_SEND_MESSAGE".equals(action)) {
            sendMessage(payload);
        } else if ("com.dratenia.mobile.fleet.ACTION_SEND_FEEDBACK".equals(action)) {
            sendFeedback(payload);
        } else if ("com.dratenia.mobile.fleet.ACTION_SEND_CONFIGURATION".equals(action)) {
            sendConfiguration();
        }
    }

}
