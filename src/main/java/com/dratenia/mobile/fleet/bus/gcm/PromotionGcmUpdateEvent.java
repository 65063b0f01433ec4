/*
 * Adds no members to GcmPromotionData, so only its type sets it apart from PromotionGcmNewEvent.
 */
package com.dratenia.mobile.fleet.bus.gcm;

public final class PromotionGcmUpdateEvent extends GcmPromotionData
{
}
