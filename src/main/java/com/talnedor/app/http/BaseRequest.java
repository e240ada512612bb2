package com.talnedor.app.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Volley request that sends a prebuilt HttpEntity as the body, for any HTTP method. Subclasses
 * supply only the response parsing.
 */
public abstract class BaseRequest<T> extends Request<T> {

    private final Response.Listener<T> listener;
    private final HttpEntity body;
    private String contentType = String.format("application/json; charset=%s",
            "utf-8");

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link com.android.volley.Request.Method} to use
     * @param url           URL to fetch the string at
     * @param params        the request parameters providing the
     *                      {@link org.apache.http.HttpEntity} to submit and an optional content type
     * @param listener      Listener to receive the parsed response
     * @param errorListener Error listener
     */
    public BaseRequest(int method, String url, RequestParams params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;

        // 10 s timeout, zero retries and a 1.0 multiplier, so each request is tried exactly once.
        setRetryPolicy(new DefaultRetryPolicy(
                10000, 0,
                1.0F));

        // Without params there is no body, and the JSON content type stays in effect.
        if (params != null) {
            body = params.buildEntity();
            if (params.getContentType() != null) {
                contentType = params.getContentType();
            }
        } else {
            body = null;
        }
    }

    @Override
    protected void deliverResponse(T s) {
        listener.onResponse(s);
    }

    /**
     * getBody and getBodyContentType delegate to the POST variants, so PUT and DELETE send the
     * same body and type.
     */
    @Override
    public String getBodyContentType() {
        return this.getPostBodyContentType();
    }

    @Override
    public byte[] getBody() {
        return getPostBody();
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    public String getPostBodyContentType() {
        return contentType;
    }

    /**
     * The entity is re-read on every call. An unsupported encoding returns null, and the request
     * then goes out without a body; any other read failure fails the request.
     */
    @Override
    public byte[] getPostBody() {
        try {
            return (body == null) ? null : EntityUtils.toByteArray(body);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
            return null;
        } catch (IOException ioe) {
            VolleyLog.e(ioe, "Could not read the body of %s", body);
            throw new IllegalStateException("Could not read the request body", ioe);
        }
    }
}
