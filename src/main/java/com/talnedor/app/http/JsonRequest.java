/*
 * Volley request that sends a body built from RequestParams and delivers the raw response text as
 * a String to its listener. The content type starts as JSON in UTF-8 and is replaced by whatever
 * the params report after their entity is built.
 */
package com.talnedor.app.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class JsonRequest extends Request<String> {
    private final HttpEntity body;
    private String contentType;
    private final Response.Listener<String> listener;

    public JsonRequest(int method, String path, RequestParams request, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, path, errorListener);
        this.contentType = String.format("application/json; charset=%s", new Object[]{"utf-8"});
        this.listener = listener;
        // buildEntity must run before getContentType, because building a form, multipart or gzip
        // entity rewrites the params' content type. A null request leaves the body null.
        if(request != null) {
            this.body = request.buildEntity();
            if(request.getContentType() != null) {
                this.contentType = request.getContentType();
            }

            return;
        }

        this.body = null;
    }

    protected void deliverResponse(String result) {
        this.listener.onResponse(result);
    }

    @Override
    public String getPostBodyContentType() {
        // Delegates so that the POST-specific hook and the general body hook report the same type.
        return this.getBodyContentType();
    }

    @Override
    public String getBodyContentType() {
        return this.contentType;
    }

    @Override
    public byte[] getBody() {
        try {
            // Serialises the entity on each call. An IOException yields a null body, which Volley
            // treats as no body.
            return this.body == null ? null : EntityUtils.toByteArray(this.body);
        }
        catch(UnsupportedEncodingException e) {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s", new Object[]{this.body, "utf-8"});
        }
        catch(IOException e) {
        }

        return null;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset from the Content-Type header. If that charset name is
            // unsupported, the platform default is used instead; cache headers are parsed the same
            // way in both cases.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch(UnsupportedEncodingException e) {
            parsed = new String(response.data);
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
