/*
 * Decodes a message push's data string into a Message, accepting any model except GcmAction,
 * including a null one.
 */
package com.dratenia.mobile.fleet.gcm.payload;

import android.os.Bundle;

import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.rest.ApiClient;
import com.google.gson.JsonParseException;

public class MessagePayload extends BasePayload<Message> {

    public MessagePayload(Bundle data) {
        super(data);
        if (getModel() == GcmModelType.GCM_ACTION) {
            throw new JsonParseException("Model type: " + getModel() + " is not valid");
        }
    }

    public Message parse() {
        return ApiClient.createGson().fromJson(getData(), Message.class);
    }

    /**
     * Parses the whole JSON again on each call and reads messageId from the result, so the data
     * must decode to a Message.
     */
    public int getId() {
        return parse().messageId;
    }

}
