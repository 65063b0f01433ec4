/*
 * Gson factory, applied to every type, that strips a data envelope when reading. If a JSON object
 * has a data member that is itself an object, the inner object is deserialised instead of the
 * outer one. Writing passes through unchanged.
 */
package com.dratenia.mobile.fleet.rest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DataUnwrapAdapterFactory implements TypeAdapterFactory {

    /**
     * Centralny komponent odczytu obiektów JSON za pomocą biblioteki Gson.
     *
     */

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the delegate does the real conversion without
        // coming back here.
        final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        // The adapter is wrapped in nullSafe, so JSON null reads as null and a null value writes
        // as null without reaching this adapter.
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegateAdapter.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                // {"data":{"id":5}} is read as {"id":5}. If data is an array, a primitive or
                // absent, the whole object is used. Because the factory covers every type, nested
                // objects that have a data object member are unwrapped too.
                if (tree.isJsonObject()) {
                    final JsonObject object = tree.getAsJsonObject();
                    if (object.has("data") && object.get("data").isJsonObject()) {
                        tree = object.get("data");
                    }
                }
                return delegateAdapter.fromJsonTree(tree);
            }
        }.nullSafe();
    }

}
