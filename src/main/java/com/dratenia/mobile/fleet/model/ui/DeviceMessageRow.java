/*
 * Pairs a device with its latest message for a list row; pushMessage swaps the message, and the
 * getters read straight from the device and message fields.
 */
package com.dratenia.mobile.fleet.model.ui;

import com.dratenia.mobile.fleet.map.google.Direction;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;

@SuppressWarnings("unused")
public class DeviceMessageRow {

	private Device device;
	private Message message;

	public DeviceMessageRow(Device device, Message message) {
		this.device = device;
		this.message = message;
	}

	public static DeviceMessageRow of(Device device, Message message) {
		return new DeviceMessageRow(device, message);
	}

	public String getDeviceName() {
		return device.name;
	}

	public void pushMessage(Message message) {
		this.message = message;
	}

	public int getDeviceId() {
		return device.deviceId;
	}

	public int getDeviceColor() {
		return device.getIconResource();
	}

	public boolean hasMessage() {
		return message != null;
	}

	/**
	 * Check hasMessage first, because a null message makes this method and getMessageId throw.
	 */
	public String getMessageText() {
		return message.text;
	}

	public int getMessageId() {
		return message.messageId;
	}

	/**
	 * Always uses Direction.RIGHT with the device's icon value.
	 */
	public String getDirectionUrl() {
		return Direction.RIGHT.getDirectionIcon(device.icon);
	}
}
