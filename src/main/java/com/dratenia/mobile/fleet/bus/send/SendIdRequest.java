package com.dratenia.mobile.fleet.bus.send;

/**
 * Carries a single request id, fixed when the request is built.
 */
public final class SendIdRequest
{
	private int requestId;

	public SendIdRequest(int requestId)
	{
		this.requestId = requestId;
	}
}
