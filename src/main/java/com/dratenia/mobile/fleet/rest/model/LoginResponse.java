/*
 * Login reply with a token, its expiry time and a result message; success and failure are told
 * apart only by the message text, not by any status code.
 */
package com.dratenia.mobile.fleet.rest.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LoginResponse {

    @SerializedName("Token")
    public String token;

    @SerializedName("TokenTimeOfDeath")
    public Date tokenTimeOfDeath;

    @SerializedName("Message")
    public String message;

    /**
     * Success needs both a non-empty token and the message "login success", ignoring case; that
     * message with an empty token is not a success.
     */
    public boolean isLoginSuccess() {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(message)
                && "login success".equalsIgnoreCase(message);
    }

    /**
     * A reply whose message matches neither text is neither a success nor a failure.
     */
    public boolean isLoginFailed() {
        return !TextUtils.isEmpty(message) && "login failed".equalsIgnoreCase(message);
    }

}
