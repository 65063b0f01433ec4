/*
 * Holds one int token set at construction, and declares no accessor for it.
 */
package com.dratenia.mobile.fleet.bus.token;

public class TokenHolder
{
	private int token;

	public TokenHolder(int token)
	{
		this.token = token;
	}
}
