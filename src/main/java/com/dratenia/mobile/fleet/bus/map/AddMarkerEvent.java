/*
 * Wraps a LocationSearchItem and exposes its title and its LatLng converted to a FleetPosition.
 */
package com.dratenia.mobile.fleet.bus.map;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.ui.LocationSearchItem;

public final class AddMarkerEvent
{
	private LocationSearchItem marker;

	public AddMarkerEvent(LocationSearchItem marker)
	{
		this.marker = marker;
	}

	/**
	 * Converts the LatLng on every call rather than caching the result.
	 */
	public FleetPosition getPosition()
	{
		return FleetPosition.fromLatLng(marker.getLatLng());
	}

	public String getTitle()
	{
		return marker.getTitle();
	}
}
