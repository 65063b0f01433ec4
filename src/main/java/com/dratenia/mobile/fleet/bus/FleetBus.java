/*
 * An empty final class with no fields or methods, so its type is its only information.
 */
package com.dratenia.mobile.fleet.bus;

public final class FleetBus
{
}
