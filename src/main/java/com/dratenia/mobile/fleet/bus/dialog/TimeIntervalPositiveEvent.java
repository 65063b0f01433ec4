package com.dratenia.mobile.fleet.bus.dialog;

/**
 * Carries no data; receiving this event type is itself the signal.
 */
public final class TimeIntervalPositiveEvent
{
}
