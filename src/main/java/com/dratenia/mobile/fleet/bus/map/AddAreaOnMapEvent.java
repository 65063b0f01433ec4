package com.dratenia.mobile.fleet.bus.map;

import com.dratenia.mobile.fleet.model.ui.AreaData;

public final class AddAreaOnMapEvent
{
	private AreaData area;

	public AddAreaOnMapEvent(AreaData area)
	{
		this.area = area;
	}

	public AreaData getArea()
	{
		return area;
	}

	public int getAreaId()
	{
		return area.getAreaId();
	}

	/**
	 * False when the area or its packet list is missing or empty. The wrapper itself must not be
	 * null.
	 */
	public boolean hasCoordinates()
	{
		return area.getArea() != null && area.getArea().hasPackets();
	}
}
