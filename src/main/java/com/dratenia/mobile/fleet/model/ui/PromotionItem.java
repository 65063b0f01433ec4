/*
 * Wraps a Promotion for display, giving access to its banner, name, title, snippet and formatted
 * expiration. Items order by promotion id, so a list of them can be sorted. Only promotions that
 * have a banner count as valid.
 */
package com.dratenia.mobile.fleet.model.ui;

import com.dratenia.mobile.fleet.model.Promotion;
import com.dratenia.mobile.fleet.util.DateFormats;

import java.util.ArrayList;
import java.util.List;

public class PromotionItem implements Comparable {

    private Promotion promotion;

    public PromotionItem(Promotion promotion) {
        this.promotion = promotion;
    }

    /**
     * Makes one item per promotion, in input order. The input list must not be null.
     */
    public static List<PromotionItem> fromPromotions(List<Promotion> promotions) {
        List<PromotionItem> items = new ArrayList<>();
        for (Promotion promotion : promotions) {
            PromotionItem item = new PromotionItem(promotion);
            items.add(item);
        }
        return items;
    }

    /**
     * Integer.compareTo avoids the overflow that subtracting ids could cause and gives ascending
     * order by id, so 3 sorts before 7.
     */
    public int compareById(PromotionItem another) {
        return Integer.valueOf(getId()).compareTo(another.getId());
    }

    public Promotion getPromotion() {
        return promotion;
    }

    /**
     * Replaces the wrapped promotion, so every getter after this reads the new one.
     */
    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public int getId() {
        return promotion.promotionId;
    }

    public boolean isValid() {
        return promotion.hasBanner();
    }

    /**
     * Comparable is raw here, so the argument is cast, and anything other than a PromotionItem
     * throws ClassCastException.
     */
    @Override
    public int compareTo(Object promotionItem) {
        return compareById((PromotionItem) promotionItem);
    }

    public String getBannerUrl() {
        return promotion.bannerUrl;
    }

    public String getName() {
        return promotion.name;
    }

    public String getDetails() {
        return promotion.title;
    }

    public String getNote() {
        return promotion.snippet;
    }

    /**
     * Formats the expiration with the DateFormats SIMPLE_STATUS_DATE pattern.
     */
    public String getFormattedDate() {
        return DateFormats.format(DateFormats.SIMPLE_STATUS_DATE, promotion.expiration);
    }

}
