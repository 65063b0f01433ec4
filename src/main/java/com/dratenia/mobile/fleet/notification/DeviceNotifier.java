package com.dratenia.mobile.fleet.notification;

import android.content.Context;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.TalkActivity;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.preferences.SyncSettings;

/**
 * Posts a notification for an incoming device message that opens that device's conversation.
 */
public class DeviceNotifier extends BaseNotifier {

    public DeviceNotifier(Context context) {
        super(context);
    }

    /**
     * Returns silently when notifications are off, either globally or for this device, or when the
     * device is not found locally.
     */
    public void notifyNewMessage(Message message) {
        if (shouldNotify(message.deviceId)) {
            Device device = (Device) new DeviceDao().findById(message.deviceId);
            if (device != null) {
                StringBuilder title = new StringBuilder(
                        String.format(
                                getStringResource(R.string.message_notification_title),
                                device.name));
                // The notification id is 1 XOR twice the deviceId, an odd number that differs per
                // device and never is the promotions' id 2. A new message replaces only that
                // device's notification; device 6 gives id 13.
                showNotification(
                        TalkActivity.createIntent(getContext(), message.deviceId),
                        title.toString(), message.text, combineFlags(1, message.deviceId << 1));
            }
        }
    }

    /**
     * Needs both the global new-message switch and the per-device switch; both default to on.
     */
    public boolean shouldNotify(int deviceId) {
        return isNewMessageEnabled()
                && SyncSettings.isDeviceNotificationEnabled(getContext(), deviceId);
    }
}
