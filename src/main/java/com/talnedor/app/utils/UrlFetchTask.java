/*
 * Fetches a URL on a background thread and turns the response body into a WechatUser for a
 * callback. fetch reads the whole body as one string, and deliverResult parses it on the UI
 * thread. The callback's onResult or onError is called at most once per run. Network errors are
 * only logged, so they show up as an empty string and lead to onError.
 */
package com.talnedor.app.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talnedor.api.ApiException;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.WechatUserParser;
import com.talnedor.app.entity.WechatUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A raw AsyncTask, so doInBackground returns Object and onPostExecute casts it back to the String
 * built by fetch.
 */
public class UrlFetchTask extends AsyncTask {
    private ResultCallback<WechatUser> callback;
    private String url;

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetch(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((String) o);
    }

    public UrlFetchTask(ResultCallback<WechatUser> callback, String url) {
        this.url = url;
        this.callback = callback;
    }


    /**
     * The execute arguments are ignored, and the URL comes from the constructor. HTTP error
     * statuses make getInputStream throw an IOException, which is caught here, leaving the buffer
     * empty.
     */
    protected String fetch(Object... params) {
        // These two need to be declared outside the try/catch
        // so that they can be closed in the finally block.
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        // Whatever was read before a failure is still returned.
        StringBuilder buffer = new StringBuilder();

        try {
            URL requestUrl =  new URL(url);

            // Create the request, and open the connection
            urlConnection = (HttpURLConnection) requestUrl.openConnection();

            // Read the input stream into a String
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended without separators.
                buffer.append(line);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        // Returns "" if the request failed before any line was read, or the lines read before a
        // failure, joined with no newlines.
        return buffer.toString();
    }



    /**
     * A successful parse is always reported with status 200, whatever the real HTTP status. An
     * empty response or a parser exception gives onError, and a null callback means nothing is
     * reported.
     */
    protected void deliverResult(String response) {
        if (callback != null) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    callback.onResult(200, new WechatUserParser().parseWechatUser(response));
                } catch (Exception e) {
                    callback.onError(new ApiException("获取信息失败"));
                }
            } else {
                callback.onError(new ApiException("获取信息失败"));
            }
        }
    }

}
