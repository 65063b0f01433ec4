/*
 * Retrofit error handler that starts a new login through AccountServiceLauncher when a response
 * carries HTTP 401. It then returns the original error unchanged, so the caller still sees the
 * failure.
 */
package com.dratenia.mobile.fleet.rest;

import android.content.Context;

import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UnauthorizedErrorHandler implements ErrorHandler {

    /**
     * Niestandardowa klasa realizująca obsługę pobierania tokena
     */

    private Context context;

    public UnauthorizedErrorHandler(Context context) {
        this.context = context;
    }

    @Override
    public Throwable handleError(RetrofitError retrofitError) {
        Response r = retrofitError.getResponse();
        // A null response means the request got no HTTP reply, for example after a network
        // failure, and in that case no login is started.
        if (r != null && r.getStatus() == 401) {
            // 401 means the access token has expired
            new AccountServiceLauncher(context).logInForNewToken();
        }
        return retrofitError;
    }

}
