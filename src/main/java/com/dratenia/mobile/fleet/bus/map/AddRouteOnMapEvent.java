/*
 * Pairs a Route with a current FleetPosition and a color. It builds the drawable path by decoding
 * the route's encoded polyline and appending the current position when that position is not
 * already on the path.
 */
package com.dratenia.mobile.fleet.bus.map;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.model.Route;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

public final class AddRouteOnMapEvent
{
	private Route         route;
	private FleetPosition position;

	/**
	 * The -1 initializer is always overwritten, because the only constructor assigns color.
	 */
	private int color = -1;

	public AddRouteOnMapEvent(Route route, FleetPosition position, int color)
	{
		this.route = route;
		this.position = position;
		this.color = color;
	}

	public Route getRoute()
	{
		return route;
	}

	public int getDeviceId()
	{
		return route.routeIndex;
	}

	public int getRouteId()
	{
		return route.routeId;
	}

	/**
	 * Decodes the polyline again on each call, so each call returns a separate list.
	 */
	public List<FleetPosition> getPath()
	{
		List<LatLng>        path      = PolyUtil.decode(route.encodedPolyline);
		List<FleetPosition> positions = new ArrayList<>();

		// append the current position to the decoded path unless it is already covered
		if(!PolyUtil.isLocationOnPath(position.toLatLng(), path, false))
		{
			// The position is appended only when isLocationOnPath, non-geodesic and with the
			// library's default tolerance, finds it off every segment. For example, a decoded path
			// of three points and an off-path position give four positions, with the current one
			// last.
			path.add(position.toLatLng());
		}

		for(LatLng point : path)
		{
			positions.add(FleetPosition.fromLatLng(point));
		}

		return positions;
	}

	public int getColor()
	{
		return color;
	}

	public FleetPosition getPosition()
	{
		return position;
	}
}
