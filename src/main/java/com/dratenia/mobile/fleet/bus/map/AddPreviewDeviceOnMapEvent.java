/*
 * Wraps a Status and exposes only its position, read from the status on each call.
 */
package com.dratenia.mobile.fleet.bus.map;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.Status;

public final class AddPreviewDeviceOnMapEvent
{
	private Status status;

	public AddPreviewDeviceOnMapEvent(Status status)
	{
		this.status = status;
	}

	public FleetPosition getPosition()
	{
		return status.getPosition();
	}
}
