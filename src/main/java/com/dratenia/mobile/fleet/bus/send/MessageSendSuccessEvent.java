/*
 * Holds a Device and a list of Message objects and converts them into MessageItems through
 * MessageItem.wrapMessages.
 */
package com.dratenia.mobile.fleet.bus.send;

import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.model.ui.MessageItem;

import java.util.List;

public final class MessageSendSuccessEvent
{
	private Device        device;
	private List<Message> messages;

	public MessageSendSuccessEvent(Device device, List<Message> messages)
	{
		this.device = device;
		this.messages = messages;
	}

	public int getDeviceId()
	{
		// A null device yields 0 instead of throwing, unlike getDeviceId in GcmMessageData.
		return device == null ? 0 : device.deviceId;
	}

	public List<MessageItem> toMessageItems()
	{
		return MessageItem.wrapMessages(device, messages);
	}
}
