/*
 * Holds one FleetPosition given at construction and returns that same reference from its getter,
 * with no null check.
 */
package com.dratenia.mobile.fleet.bus.dialog;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;

public final class DestinationNegativeEvent
{
	private FleetPosition position;

	public DestinationNegativeEvent(FleetPosition position)
	{
		this.position = position;
	}

	public FleetPosition getPosition()
	{
		return position;
	}
}
