/*
 * Wraps a Route and exposes its ids and position, plus a label and a detail string that both need
 * a Context and come from the route's parking methods.
 */
package com.dratenia.mobile.fleet.bus.map;

import android.content.Context;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.Route;

public final class AddParkingOnMapEvent
{
	private Route route;

	public AddParkingOnMapEvent(Route route)
	{
		this.route = route;
	}

	/**
	 * As in AddRouteOnMapEvent, the route index holds the device id.
	 */
	public int getDeviceId()
	{
		return route.routeIndex;
	}

	/**
	 * Both formatters take a Context and are computed on each call rather than stored.
	 */
	public String formatLabel(Context context)
	{
		return route.getParkingLabel(context);
	}

	public int getRouteId()
	{
		return route.routeId;
	}

	public String formatDetail(Context context)
	{
		return route.getParkingInfo(context);
	}

	public FleetPosition getPosition()
	{
		return route.getPosition();
	}

	public Route getRoute()
	{
		return route;
	}
}
