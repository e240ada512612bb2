package com.talnedor.app.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * The shared HTTP client: every request it sends carries the default headers set with setHeader.
 */
public class ApiHttpClient extends DefaultHttpClient {
    private final Map<String, String> headers = new ConcurrentHashMap<>();

    public ApiHttpClient(ClientConnectionManager cm, HttpParams params) {
        super(cm, params);
        addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (!request.containsHeader(header.getKey())) {
                        request.addHeader(header.getKey(), header.getValue());
                    }
                }
            }
        });
    }

    /**
     * A null value removes the header.
     */
    public void setHeader(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    public void setUserAgent(String userAgent) {
        HttpProtocolParams.setUserAgent(getParams(), userAgent);
    }
}
