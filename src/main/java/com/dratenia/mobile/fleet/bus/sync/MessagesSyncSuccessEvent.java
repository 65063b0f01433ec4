/*
 * Pairs one device with its synced messages and answers queries over them: the message count, the
 * newest message and the messages wrapped by MessageItem.wrapMessages. A null or empty list counts
 * as no messages.
 */
package com.dratenia.mobile.fleet.bus.sync;

import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.model.ui.MessageItem;

import java.util.List;

public final class MessagesSyncSuccessEvent {

    private List<Message> messages;
    private Device device;

    public MessagesSyncSuccessEvent(Device device, List<Message> messages) {
        this.device = device;
        this.messages = messages;
    }

    /**
     * A null device reports id 0 instead of failing.
     */
    public int getDeviceId() {
        return device == null ? 0 : device.deviceId;
    }

    public boolean hasMessages() {
        return messages != null && !messages.isEmpty();
    }

    public List<MessageItem> getConversations() {
        return MessageItem.wrapMessages(device, messages);
    }

    public int getMessageCount() {
        return hasMessages() ? messages.size() : 0;
    }

    /**
     * Keeps the message with the largest messageId, and the earlier one wins ties, so ids 3, 7, 5
     * give 7. Returns null for a null or empty list.
     */
    public Message getLatestMessage() {
        Message message = null;
        if (hasMessages()) {
            for (Message value : messages) {
                if (message == null) {
                    message = value;
                }
                if (message.messageId < value.messageId) {
                    message = value;
                }
            }
        }
        return message;
    }
}
