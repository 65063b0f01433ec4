/*
 * An abstract base whose instances start empty and are filled through setters with a Device and a
 * Message. Once both are set, it reports itself complete and can turn the pair into a MessageItem.
 */
package com.dratenia.mobile.fleet.bus.gcm;

import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.model.ui.MessageItem;

public abstract class GcmMessageData
{
	private Device  device;
	private Message message;

	public GcmMessageData()
	{
	}

	public Message getMessage()
	{
		return message;
	}

	public void setDevice(Device device)
	{
		this.device = device;
	}

	public void setMessage(Message message)
	{
		this.message = message;
	}

	/**
	 * getDeviceId reads device.deviceId directly and throws if device was never set, so callers
	 * check this first.
	 */
	public boolean isComplete()
	{
		return device != null && message != null;
	}

	public int getDeviceId()
	{
		return device.deviceId;
	}

	public MessageItem toMessageItem()
	{
		return MessageItem.of(device, message);
	}
}
