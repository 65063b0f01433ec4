/*
 * Stores a DestinationResponse with a FleetPosition, both fixed at construction. The class
 * declares no method that reads either of them.
 */
package com.dratenia.mobile.fleet.bus.send;

import com.dratenia.mobile.fleet.map.fleet.model.FleetPosition;
import com.dratenia.mobile.fleet.rest.model.DestinationResponse;

public final class DestinationSendSuccessEvent
{
	private DestinationResponse response;
	private FleetPosition       position;

	public DestinationSendSuccessEvent(DestinationResponse response, FleetPosition position)
	{
		this.response = response;
		this.position = position;
	}
}
