/*
 * Error body carrying the server's "error_message" text; it can be made empty or with a given
 * message.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("error_message")
    public String errorMessage;

    public ErrorResponse() { }

    public ErrorResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
