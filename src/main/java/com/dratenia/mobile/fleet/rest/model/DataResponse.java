/*
 * Base for replies that Gson fills from a "data" field; hasData only tests for null, and each
 * subclass defines what non-empty means.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.google.gson.annotations.SerializedName;

public abstract class DataResponse<T> {

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }

    public boolean hasData() {
        return data != null;
    }

    public abstract boolean hasNonEmptyData();

}
