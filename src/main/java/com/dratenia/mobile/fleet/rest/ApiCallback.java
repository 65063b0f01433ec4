/*
 * Base Retrofit callback that turns every failure into an ErrorResponse for subclasses. It tries
 * to read the server's error body, falls back to the error's own message, and passes the result to
 * onApiError. Subclasses still implement success.
 */
package com.dratenia.mobile.fleet.rest;

import com.dratenia.mobile.fleet.rest.model.ErrorResponse;
import com.dratenia.mobile.fleet.util.AppLog;

import retrofit.Callback;
import retrofit.RetrofitError;

public abstract class ApiCallback<T> implements Callback<T> {

    /**
     * Klasa dekorująca odpowiedzi metody
     * Callback<T> implementowane w interfejsie FleetApi.
     *
     */

    public static final String TAG = ApiCallback.class.getName();

    /**
     * Called with a non-null ErrorResponse on every failure.
     */
    public abstract void onApiError(ErrorResponse error);

    @Override
    public void failure(RetrofitError error) {

        ErrorResponse errorResponse = null;

        // A body that cannot be converted throws here; the exception is logged and the fallback
        // below is used.
        try {
            errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
        } catch (RuntimeException e) {
            AppLog.logWarning(TAG, "Conversion error: " + e.getMessage());
        }

        // Covers failures with no usable error body, such as a request that got no response.
        if (errorResponse == null) {
            errorResponse = new ErrorResponse(error.getMessage());
        }

        onApiError(errorResponse);

    }

}
