/*
 * Adds no members to GcmPromotionData, so only its type sets it apart from
 * PromotionGcmUpdateEvent.
 */
package com.dratenia.mobile.fleet.bus.gcm;

public final class PromotionGcmNewEvent extends GcmPromotionData
{
}
