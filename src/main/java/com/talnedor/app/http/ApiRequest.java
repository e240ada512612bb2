/*
 * Wraps a Volley request whose response body is parsed into an ApiModel and whose outcome goes to
 * a ResultCallback. The constructor turns the callback into Volley's success and error listeners
 * and then calls onStart. On a worker thread parseNetworkResponse decodes and parses the body, and
 * the success listener passes the model on with status 200. Every failure reaches handleError,
 * which folds the status code, the raw body and the cause into one ApiException.
 */
package com.talnedor.app.http;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talnedor.api.ApiException;
import com.talnedor.api.ApiModel;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.tlpzbw.api.parser.StringMapParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T extends ApiModel> extends BaseRequest<T> {

    private JsonParser<T> parser;
    private HashMap<String, String> headers = new HashMap<String, String>();

    /**
     * Creates a new request with the given method.
     * @param method        the request method {@link com.android.volley.Request.Method} to use
     * @param url           URL to fetch the string at
     * @param params        A {@link org.apache.http.HttpEntity} to post and submit along with the request
     * @param theParser     parser for the response body, a default parser is used when null
     * @param callback      callback notified of the start, the result and errors of the request
     */
    public ApiRequest(int method, String url, RequestParams params, JsonParser<T> theParser,//
                      ResultCallback<T> callback) {
        // Static factories build the listeners because nothing of this object may be used before
        // super runs; both listeners accept a null callback.
        super(method, url, params, createSuccessListener(callback), createErrorListener(callback));
        this.parser = theParser;
        if (parser == null) {
            // The cast through the raw type lets the default parser serve any T; the type of what
            // it returns is not checked here.
            parser = (JsonParser<T>) (JsonParser) new StringMapParser();
        }

        // 默认不缓存
        this.setShouldCache(false);

        // onStart fires on the constructing thread as soon as the object exists, before the
        // request is queued.
        if (callback != null)
            callback.onStart();
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    private static <T extends ApiModel> Response.Listener<T> createSuccessListener(final ResultCallback<T> callback) {
        return new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {
                if (callback != null) {
                    // Status is reported as 200 whatever success code the server actually sent.
                    callback.onResult(HttpURLConnection.HTTP_OK, response);
                }
            }
        };
    }

    /**
     * Builds the user-facing text: a fixed message tagged 103 for a null or empty body, the msg
     * field of a JSON body (empty when msg is absent), otherwise the fixed message tagged with
     * code, so a 502 with an HTML body gives a message starting with (502).
     */
    private static String parseErrorMessage(String errortxt, int code) {
        if (TextUtils.isEmpty(errortxt)) {
            return "(103)与服务器通讯出错啦，请稍后再试！";
        } else {
            try {
                JSONObject object = new JSONObject(errortxt);
                return object.optString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
                return "(" + code + ")与服务器通讯出错啦，请稍后再试！";
            }
        }
    }

    private static <T extends ApiModel> Response.ErrorListener createErrorListener(final ResultCallback<T> callback) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    handleError(error, callback);
                }
            }
        };
    }

    /**
     * Public and static so other callers can turn a VolleyError into the same ApiException.
     * Without a network response the code falls back to 400 and the text to null; a timeout
     * carries neither a response nor a cause, so it reaches the last branch as a 400 exception
     * with the 103 message.
     */
    public static <T extends ApiModel> void handleError(VolleyError error, ResultCallback<T> callback) {
        int code = error.networkResponse != null ? error.networkResponse.statusCode : 400;
        // Decoded with the platform default charset, unlike the success path, which honours the
        // Content-Type charset.
        String errortxt = error.networkResponse != null ? new String(error.networkResponse.data) : null;
        Throwable throwable = error.getCause();

        ApiException exception;
        // NoHttpResponseException and HttpResponseException are both IOExceptions, so they must be
        // tested before the generic IOException branch or they would get the 101 message.
        if (throwable instanceof NoHttpResponseException) {
            exception = new ApiException(parseErrorMessage(errortxt, code));
        } else if (throwable instanceof HttpResponseException) {
            HttpResponseException httpResponseException = (HttpResponseException) throwable;
            httpResponseException.printStackTrace();
            // The status comes from the exception itself, while the message and the raw text still
            // come from the response body.
            exception = new ApiException(httpResponseException.getStatusCode(), parseErrorMessage(errortxt, code), errortxt);
        } else if (throwable instanceof IOException) {
            exception = new ApiException("(101) 联网出错了，请检查你的网络联接.");
        } else {
            exception = new ApiException(code, parseErrorMessage(errortxt, code), errortxt);
        }
        callback.onError(exception);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            T model = parser.parse(json);
            return Response.success(
                    model, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

}
