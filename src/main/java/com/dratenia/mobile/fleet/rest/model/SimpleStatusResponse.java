/*
 * Reply with a "status" string; success only when it equals "success", ignoring case, so a null
 * status fails.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.google.gson.annotations.SerializedName;

public class SimpleStatusResponse {

    @SerializedName("status")
    public String status;

    public boolean isSuccess() {
        return "success".equalsIgnoreCase(status);
    }

}
