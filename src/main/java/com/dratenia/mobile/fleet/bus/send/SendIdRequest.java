package com.dratenia.mobile.fleet.bus.send;

/**
 * Carries the id of the device the message was for, fixed when the request is built.
 */
public final class SendIdRequest
{
	private int deviceId;

	public SendIdRequest(int deviceId)
	{
		this.deviceId = deviceId;
	}
}
