package com.dratenia.mobile.fleet.notification;

import android.content.Context;
import android.content.Intent;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.PromotionPreviewActivity;
import com.dratenia.mobile.fleet.model.Promotion;

/**
 * Posts promotion notifications under one fixed notification id.
 */
public class PromotionNotifier extends BaseNotifier {

    public PromotionNotifier(Context context) {
        super(context);
    }

    /**
     * Notifies user about a promotion.
     *
     * @param promotion promotion to show.
     */
    public void notifyPromotion(Promotion promotion) {
        StringBuilder title = new StringBuilder(
                String.format(
                        getStringResource(R.string.promotion_notification_title),
                        promotion.name));
        // Id 2 is constant, so each promotion replaces the previous one. Tapping it opens the
        // promotion's preview.
        showNotification(new Intent(getContext(), PromotionPreviewActivity.class)
                        .putExtra("com.dratenia.mobile.fleet.EXTRA_PROMOTION", promotion),
                title.toString(), promotion.snippet, 2);
    }
}
