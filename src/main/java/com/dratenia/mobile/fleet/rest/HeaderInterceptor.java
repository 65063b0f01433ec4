package com.dratenia.mobile.fleet.rest;

import android.app.Application;
import android.text.TextUtils;

import com.dratenia.mobile.fleet.app.MainApp;

import retrofit.RequestInterceptor;

/**
 * Adds the API version, language and session token headers to every request.
 */
public class HeaderInterceptor implements RequestInterceptor {

    /**
     * Komponent odpowiedzialny za aktualizowanie HTTP nagłówków przy każdym zapytaniu do punktu REST.
     * Nagłówki:
     * - API_VER => musi być równy 1 przy aktualnej wersji API
     * - APP_TOKEN => token logującej się sesji
     * - APP_LANGUAGE => oznaczenie języka interfejsu użytkownika
     */

    private Application application;

    public HeaderInterceptor(Application application) {
        this.application = application;
    }

    private void addTokenHeader(RequestFacade request) {
        String token = TokenStore.getToken(application.getApplicationContext());
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("APP_TOKEN", token);
        }
    }

    private void addLanguageHeader(RequestFacade request) {
        // The application must be a MainApp, otherwise this cast throws ClassCastException.
        String languageCode = ((MainApp)application).getLanguageCode();
        request.addHeader("APP_LANGUAGE", languageCode);
    }

    @Override
    public void intercept(RequestFacade request) {
        // Runs for every request, so a token saved after the adapter was built is still picked up.
        request.addHeader("API_VER", "1");
        addLanguageHeader(request);
        addTokenHeader(request);
    }

}
