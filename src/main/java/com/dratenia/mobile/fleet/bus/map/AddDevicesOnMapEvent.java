/*
 * Wraps a list of StatusData and answers lookups by status id by scanning that list from the
 * start.
 */
package com.dratenia.mobile.fleet.bus.map;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.ui.StatusData;

import java.util.List;

public class AddDevicesOnMapEvent
{
	private List<StatusData> statuses;

	public AddDevicesOnMapEvent(List<StatusData> statuses)
	{
		this.statuses = statuses;
	}

	public List<StatusData> getStatuses()
	{
		return statuses;
	}

	/**
	 * Returns true at the first entry whose status id matches, and false for an empty list or no
	 * match.
	 */
	public boolean hasDevice(int statusId)
	{
		for(StatusData status : statuses)
		{
			if(status.getStatusId() == statusId)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the position of the first matching entry, or null when no id matches. If an id
	 * appears twice, only its earlier entry's position is ever returned.
	 */
	public FleetPosition getDevicePosition(int statusId)
	{
		for(StatusData status : statuses)
		{
			if(status.getStatusId() == statusId)
			{
				return status.getPosition();
			}
		}

		return null;
	}
}
