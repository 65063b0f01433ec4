/*
 * Reply with a "status" string; "SUCCESS" or "success" pass, while null or any other text fails.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("status")
    public String status;

    public boolean isSuccess() {
        return "success".equalsIgnoreCase(status);
    }

}
