package com.dratenia.mobile.fleet.bus.map;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.Alarm;

public final class AddAlarmOnMapEvent
{
	private Alarm alarm;

	public AddAlarmOnMapEvent(Alarm alarm)
	{
		this.alarm = alarm;
	}

	public Alarm getAlarm()
	{
		return alarm;
	}

	/**
	 * The alarm's severity holds its device id. Every getter throws if the alarm is null.
	 */
	public int getDeviceId()
	{
		return alarm.severity;
	}

	public int getAlarmId()
	{
		return alarm.alarmId;
	}

	public String getTitle()
	{
		return alarm.alarmName;
	}

	public String getDescription()
	{
		return alarm.alarmText;
	}

	public FleetPosition getPosition()
	{
		return alarm.getPosition();
	}
}
