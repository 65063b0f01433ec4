/*
 * Wraps a Destination and exposes its device id, destination id, description (as the name) and
 * position, each read straight from the wrapped object on every call.
 */
package com.dratenia.mobile.fleet.bus.map;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.Destination;

public final class AddDestinationOnMapEvent
{
	private Destination destination;

	public AddDestinationOnMapEvent(Destination destination)
	{
		this.destination = destination;
	}

	/**
	 * Every getter dereferences destination, so if it is null each getter throws
	 * NullPointerException.
	 */
	public int getDeviceId()
	{
		return destination.deviceId;
	}

	public int getDestinationId()
	{
		return destination.destinationId;
	}

	public String getName()
	{
		return destination.description;
	}

	public FleetPosition getPosition()
	{
		return destination.getPosition();
	}
}
