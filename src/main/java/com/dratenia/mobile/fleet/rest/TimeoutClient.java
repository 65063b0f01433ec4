/*
 * Retrofit HTTP client that opens connections the standard way but raises the read timeout to
 * 50000 ms (50 seconds), leaving the connect timeout as it was.
 */
package com.dratenia.mobile.fleet.rest;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public class TimeoutClient extends UrlConnectionClient {

    @Override
    protected HttpURLConnection openConnection(Request request) throws IOException {
        HttpURLConnection connection = super.openConnection(request);
        connection.setReadTimeout(50000);
        return connection;
    }

}
