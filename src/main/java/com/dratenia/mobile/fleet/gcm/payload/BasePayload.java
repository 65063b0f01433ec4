/*
 * Reads the type, model and data keys shared by every push bundle, and leaves subclasses to parse
 * the data string into T.
 */
package com.dratenia.mobile.fleet.gcm.payload;

import android.os.Bundle;

public abstract class BasePayload<T> {

    private GcmPayloadType type;
    private GcmModelType model;
    private String data;

    public BasePayload(Bundle data) {
        type = parseType(data);
        // A missing key is read as an empty string, and an unmatched label gives a null model that
        // subclasses must handle.
        model = GcmModelType.fromLabel(data.getString("model", ""));
        this.data = data.getString("data", "");
    }

    public static GcmPayloadType parseType(Bundle data){
        return GcmPayloadType.fromLabel(data.getString("type", ""));
    }

    public GcmModelType getModel() {
        return model;
    }

    public String getData() {
        return data;
    }

}
