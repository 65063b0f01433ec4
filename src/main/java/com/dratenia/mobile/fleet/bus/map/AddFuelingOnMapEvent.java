/*
 * Wraps a Fueling and exposes its id, its position and a label that needs a Context, taken from
 * getDistanceText.
 */
package com.dratenia.mobile.fleet.bus.map;

import android.content.Context;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.Fueling;

public final class AddFuelingOnMapEvent
{
	private Fueling fueling;

	public AddFuelingOnMapEvent(Fueling fueling)
	{
		this.fueling = fueling;
	}

	public Fueling getFueling()
	{
		return fueling;
	}

	public String formatLabel(Context context)
	{
		return fueling.getDistanceText(context);
	}

	/**
	 * Takes the device id from the fueling's severity field, the same way AddAlarmOnMapEvent takes
	 * its device id from the alarm.
	 */
	public int getDeviceId()
	{
		return fueling.severity;
	}

	public int getFuelingId()
	{
		return fueling.fuelingId;
	}

	public FleetPosition getPosition()
	{
		return fueling.getPosition();
	}
}
