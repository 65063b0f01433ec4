/*
 * Holds a Promotion that is set after construction and wraps it in a PromotionItem when asked.
 */
package com.dratenia.mobile.fleet.bus.gcm;

import com.dratenia.mobile.fleet.model.Promotion;
import com.dratenia.mobile.fleet.model.ui.PromotionItem;

public class GcmPromotionData
{
	private Promotion promotion;

	public GcmPromotionData()
	{
	}

	public Promotion getPromotion()
	{
		return promotion;
	}

	public void setPromotion(Promotion promotion)
	{
		this.promotion = promotion;
	}

	/**
	 * Builds a new PromotionItem on every call, and promotion stays null until setPromotion has
	 * run.
	 */
	public PromotionItem toPromotionItem()
	{
		return new PromotionItem(promotion);
	}
}
