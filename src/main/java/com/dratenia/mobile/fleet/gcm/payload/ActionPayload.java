/*
 * Decodes the data string of an action push into ActionsPayload, and rejects at construction any
 * bundle whose model is not GcmAction.
 */
package com.dratenia.mobile.fleet.gcm.payload;

import android.os.Bundle;

import com.dratenia.mobile.fleet.rest.ApiClient;
import com.google.gson.JsonParseException;

import java.util.Set;

public class ActionPayload extends BasePayload<ActionsPayload> {

    public ActionPayload(Bundle data) {
        super(data);
        // A null model, from a missing or unknown label, also fails this test and throws.
        if (getModel() != GcmModelType.GCM_ACTION) {
            throw new JsonParseException("Model is not expected type: " + getModel() + ", " + GcmModelType.GCM_ACTION);
        }
    }

    /**
     * No result is cached, so getActionTypes and hasActions each run a fresh Gson parse.
     */
    public ActionsPayload parse() {
        return ApiClient.createGson().fromJson(getData(), ActionsPayload.class);
    }

    public Set<GcmActionType> getActionTypes(){
        return parse().getActionTypes();
    }

    public boolean hasActions(){
        return parse().hasActions();
    }

}
