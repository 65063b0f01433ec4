/*
 * Builds the single FleetApi implementation the app uses: a Retrofit RestAdapter with a longer
 * read timeout, header injection, a 401 handler and a Gson converter that unwraps data envelopes.
 * setApplication must be called before the first getApi, because the singleton is built on that
 * first call and passes the Application held at that moment to its interceptor and error handler.
 */
package com.dratenia.mobile.fleet.rest;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class ApiClient {

    /**
     * Klient HTTP służący do komunikacji z API
     */

    private static Application application;

    public static FleetApi getApi() {
        return ApiSingleton.getApi();
    }

    /**
     * Only affects the API if it runs before the first getApi; later calls leave the already-built
     * adapter unchanged.
     */
    public static void setApplication(Application app) {
        application = app;
    }

    public static GsonConverter createConverter() {
        Gson gson = createGson();
        return new GsonConverter(gson);
    }

    /**
     * Nulls are written out explicitly, dates use the yyyy-MM-dd'T'HH:mm:ss pattern, and every
     * type passes through DataUnwrapAdapterFactory.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new DataUnwrapAdapterFactory())
                .serializeNulls()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .setPrettyPrinting()
                .create();
    }

    public enum ApiSingleton {

        /**
         * The constant is created once, during class initialisation on first access to
         * ApiSingleton, and the JVM allows only one initialisation.
         */
        INSTANCE;

        private FleetApi api;

        ApiSingleton() {
            initApi();
        }

        private void initApi() {
            // In the constructor api is still null, so the adapter is built exactly once.
            if (api == null) {
                api = new RestAdapter.Builder()
                        // The system property fleet.api.url points the app at another server.
                        .setEndpoint(System.getProperty("fleet.api.url",
                                "https://mobileapi.tracking-service.example/api/FO"))
                        .setClient(new TimeoutClient())
                        .setRequestInterceptor(new HeaderInterceptor(application))
                        .setErrorHandler(new UnauthorizedErrorHandler(application))
                        .setConverter(createConverter())
                        .setLogLevel(RestAdapter.LogLevel.NONE)
                        .build()
                        .create(FleetApi.class);
            }
        }

        /**
         * Called from ApiClient.getApi; touching INSTANCE triggers construction on the first call.
         */
        private static FleetApi getApi() {
            return INSTANCE.api;
        }

    }

}
