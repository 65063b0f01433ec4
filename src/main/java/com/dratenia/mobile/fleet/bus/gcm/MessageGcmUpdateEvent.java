/*
 * Adds no members to GcmMessageData, so only its type sets it apart from MessageGcmNewEvent.
 */
package com.dratenia.mobile.fleet.bus.gcm;

public final class MessageGcmUpdateEvent extends GcmMessageData
{
}
