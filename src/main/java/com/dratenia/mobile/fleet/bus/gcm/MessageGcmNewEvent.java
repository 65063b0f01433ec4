/*
 * Adds no members to GcmMessageData, so only its type sets it apart from MessageGcmUpdateEvent.
 */
package com.dratenia.mobile.fleet.bus.gcm;

public final class MessageGcmNewEvent extends GcmMessageData
{
}
