package com.dratenia.mobile.fleet.bus.send;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;

/**
 * Pairs a target id with a position, both fixed at construction.
 */
public final class SendPositionRequest
{
	private int           targetId;
	private FleetPosition position;

	public SendPositionRequest(int targetId, FleetPosition position)
	{
		this.targetId = targetId;
		this.position = position;
	}

	public FleetPosition getPosition()
	{
		return position;
	}
}
