package com.talnedor.app.http;

import org.apache.http.client.HttpClient;

/**
 * Volley's stack over the shared Apache client (ApiHttpClient), so requests carry its headers.
 */
public class HttpClientStack extends com.android.volley.toolbox.HttpClientStack {

    public HttpClientStack(HttpClient client) {
        super(client);
    }
}
