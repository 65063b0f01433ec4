package com.dratenia.mobile.fleet.bus.send;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;

/**
 * Pairs a device id with a position, both fixed at construction.
 */
public final class SendPositionRequest
{
	private int           deviceId;
	private FleetPosition position;

	public SendPositionRequest(int deviceId, FleetPosition position)
	{
		this.deviceId = deviceId;
		this.position = position;
	}

	public FleetPosition getPosition()
	{
		return position;
	}
}
