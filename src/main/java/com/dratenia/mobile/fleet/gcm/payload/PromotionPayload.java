/*
 * Decodes a promotion push's data string into a Promotion with the shared Gson setup; unlike the
 * other payloads, it puts no check on the model.
 */
package com.dratenia.mobile.fleet.gcm.payload;

import android.os.Bundle;

import com.dratenia.mobile.fleet.model.Promotion;
import com.dratenia.mobile.fleet.rest.ApiClient;

public class PromotionPayload extends BasePayload<Promotion> {

    public PromotionPayload(Bundle data) {
        super(data);
    }

    public Promotion parse() {
        return ApiClient.createGson().fromJson(getData(), Promotion.class);
    }

}
