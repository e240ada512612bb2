package com.talnedor.app.http;

import com.android.volley.n;
import com.android.volley.p;
import com.android.volley.v;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class JsonRequest extends n {
    private final HttpEntity body;
    private String contentType;
    private final p.b_2<String> listener;

    @Override
    protected void b(Object response) {
        this.deliverResponse(((String)response));
    }

    /**
     * The body is built here, so the request's content type comes from whatever entity
     * RequestParams produced. Without params the type stays JSON in utf-8 and there is no body.
     */
    public JsonRequest(int method, String path, RequestParams request, p.b_2<String> listener, p.a_2 errorListener) {
        super(method, path, errorListener);
        this.contentType = String.format("application/json; charset=%s", new Object[]{"utf-8"});
        this.listener = listener;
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
        this.listener.a(result);
    }

    @Override
    public String m() {
        return this.q();
    }

    @Override
    public String q() {
        return this.contentType;
    }

    @Override
    public byte[] r() {
        try {
            // The whole entity is read into bytes here. Any read error ends in null, so no body is
            // sent.
            return this.body == null ? null : EntityUtils.toByteArray(this.body);
        }
        catch(UnsupportedEncodingException e) {
            v.d("Unsupported Encoding while trying to get the bytes of %s using %s", new Object[]{this.body, "utf-8"});
        }
        catch(IOException e) {
        }

        return null;
    }

    @Override
    protected p<String> a(com.android.volley.j response) {
        String parsed;
        // If the charset named for the response is unsupported, the bytes are decoded with the
        // platform default instead.
        try {
            parsed = new String(response.b, com.android.volley.toolbox.e.a(response.c));
            return p.a(parsed, com.android.volley.toolbox.e.a(response));
        }
        catch(UnsupportedEncodingException e) {
            parsed = new String(response.b);
            return p.a(parsed, com.android.volley.toolbox.e.a(response));
        }
    }
}
