/*
 * Reply carrying only a raw "status" string, with no success check of its own.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.google.gson.annotations.SerializedName;

public class StatusOnlyResponse {

    @SerializedName("status")
    public String status;

}
