/*
 * Stores a pushed promotion and announces it. The bundle is parsed into a Promotion and saved
 * inside a DAO transaction, then reloaded by promotionId and posted on the default EventBus. A
 * new-promotion event also raises a notification. Unlike the message handler, handle() applies no
 * model check, and the only validation is a null test.
 */
package com.dratenia.mobile.fleet.gcm;

import android.content.Context;
import android.os.Bundle;

import com.dratenia.mobile.fleet.bus.gcm.GcmPromotionData;
import com.dratenia.mobile.fleet.bus.gcm.PromotionGcmNewEvent;
import com.dratenia.mobile.fleet.bus.gcm.PromotionGcmUpdateEvent;
import com.dratenia.mobile.fleet.dao.PromotionDao;
import com.dratenia.mobile.fleet.gcm.payload.PromotionPayload;
import com.dratenia.mobile.fleet.model.Promotion;
import com.dratenia.mobile.fleet.notification.PromotionNotifier;

import de.greenrobot.event.EventBus;

public class GcmPromotionHandler implements GcmHandler {

    public static final String TAG = GcmPromotionHandler.class.getName();

    private Context context;
    private PromotionPayload payload;

    public GcmPromotionHandler(Context context, Bundle data) {
        this.context = context;
        payload = new PromotionPayload(data);
    }

    private void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    private boolean isValidPromotion(Promotion promotion) {
        return null != promotion;
    }

    private void handlePromotion() {
        GcmPromotionData event = null;
        Promotion promotion = payload.parse();

        if (isValidPromotion(promotion)) {
            PromotionDao dao = new PromotionDao();
            try {
                dao.beginTransaction();
                // The event kind depends on which save call returns true; if neither does, event
                // stays null and nothing is posted or notified.
                if (dao.save(promotion)) {
                    event = new PromotionGcmUpdateEvent();
                } else if (dao.save((Object) promotion)) {
                    event = new PromotionGcmNewEvent();
                }
                dao.setTransactionSuccessful();
            } finally {
                dao.endTransaction();
            }

            if (null != event) {
                Promotion freshPromotion = (Promotion) dao.findById(promotion.promotionId);

                event.setPromotion(freshPromotion);
                postEvent(event);
                if (event instanceof PromotionGcmNewEvent) {
                    // The notifier gets the parsed payload object, while bus subscribers get the
                    // reloaded copy.
                    new PromotionNotifier(context).notifyPromotion(promotion);
                }

            }

        }
    }

    @Override
    public void handle() {
        handlePromotion();
    }

}
