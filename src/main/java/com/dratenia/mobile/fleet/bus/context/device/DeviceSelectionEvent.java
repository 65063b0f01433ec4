/*
 * Wraps one device id that is set at construction and only read afterwards.
 */
package com.dratenia.mobile.fleet.bus.context.device;

public final class DeviceSelectionEvent
{
	private int deviceId;

	public DeviceSelectionEvent(int deviceId)
	{
		this.deviceId = deviceId;
	}

	public int getDeviceId()
	{
		return deviceId;
	}
}
