package com.talnedor.tlpzbw.fragement;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.talnedor.tlpzbw.JavaScriptToolsActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.PaymentMethodParser;
import com.talnedor.app.entity.DomainAuthorization;
import com.talnedor.app.entity.MethodGrant;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.CustomWebView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a CustomWebView page and answers its bridge calls. Reply function names are kept per
 * method, and authorization is cached per key and page host.
 */
public class JavaScriptToolsFragment extends BaseHomeFragment {

    public final int stateIdle = 0;
    public final int stateLoading = 1;
    public final int stateSuccess = 2;
    public final int stateFailed = 3;
    MethodGrant selectedEntry;
    CustomWebView webView;
    private HashMap<String, String> callbackMap = new HashMap<>();
    public String pageUrl = "";
    /**
     * Does nothing once the activity is finishing or there is no web view. loadUrl is posted to
     * the UI thread because WebView calls must run there. Any exception is swallowed, so a failed
     * reply sends nothing.
     */
    public void sendResult(final String method, final JSONObject data, final int errcode) {
        if (getActivity() == null || getActivity().isFinishing() || webView == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject valStr = new JSONObject();
                    valStr.put("errCode", errcode);
                    valStr.put("ret", data);
                    String resultData = escapeJs(valStr.toString());

                    // The payload is {"errCode":..,"ret":..}, passed as one single-quoted
                    // JavaScript string, which is why escapeJs runs first.
                    String url = "javascript:oibridge." + method + "('" + resultData + "')";

                    webView.loadUrl(url);
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Uses the "callback" field when present, else the default, e.g. "pay" gives "payRet".
     */
    private String resolveCallback(String method, JSONObject object) {
        String funcName;
        if (object == null) {
            funcName = "";
        } else {
            funcName = object.optString("callback");
        }
        if (StringUtils.isEmpty(funcName)) {
            funcName = defaultCallback(method);
        }
        return funcName;
    }

    /**
     * Any decode or parse failure yields an empty object, so getParamsObject and getParamsArray
     * return null rather than throw.
     */
    public JSONObject decodeParams(String data) {
        try {
            String text = URLDecoder.decode(data, "utf-8");
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public JSONObject getParamsObject(String data) {
        return decodeParams(data).optJSONObject("params");
    }

    public JSONArray getParamsArray(String data) {
        return decodeParams(data).optJSONArray("params");
    }

    /**
     * Empty when there is no page URL or no web view. Uri.getHost can return null for a URL
     * without a host.
     */
    public String getPageHost() {
        String host = "";
        if (StringUtils.isNotEmpty(pageUrl) && webView != null) {
            host = Uri.parse(pageUrl).getHost();
        }
        return host;
    }

    /**
     * The backslash is replaced first, so backslashes added by later steps are not doubled. it's
     * becomes it\'s. U+2028 and U+2029 are escaped because they end a line in JavaScript source.
     */
    public String escapeJs(String data) {
        return data.toString().trim()
                .replace("\\", "\\" + "\\")
                .replace("\"", "\\" + "\"")
                .replace("'", "\\" + "'")
                .replace("\n", "\\" + "n")
                .replace("\r", "\\" + "r")
                .replace("\f", "\\" + "f")
                .replace("\u2028", "\\" + "u2028")
                .replace("\u2029", "\\" + "u2029");
    }

    /**
     * Falls back to the default name for methods that handleRequest has not registered.
     */
    public String getCallback(String method) {
        if (callbackMap.containsKey(method)) {
            return callbackMap.get(method);
        } else {
            return defaultCallback(method);
        }
    }

    private int retryCount = 0;

    public void handleRequest(JSONObject params, final String scene, final JavaScriptToolsActivity.JsCallback callback) {

        // Each request starts with a fresh retry budget.
        retryCount = 0;
        // Registered before the null check, so getCallback answers even when params are missing.
        callbackMap.put(scene, resolveCallback(scene, params));

        if (params == null) {
            if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                callback.onFailed();
            }
            return;
        }
        if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
            callback.onStart();
        }

        try {

            final String key = params.optString("key");
            final String host = getPageHost();
            String authorization = AppPrefs.getWebCache(key, host);

            if (StringUtils.isEmpty(authorization)) {
                requestAndRetry(scene, key, host, callback);
                return;
            }

            // A JSONException from this parse ends in onFailed below.
            final DomainAuthorization entries = new PaymentMethodParser().parsePaymentMethods(authorization);

            // cached authorization has expired
            long lastTime = entries.getExpirationTime() * 1000L;
            if (lastTime < System.currentTimeMillis()) {
                requestAndRetry(scene, key, host, callback);
                return;
            }
            handleResponse(key, host, scene, entries, callback);

        } catch (JSONException ex) {
            if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                callback.onFailed();
            }
        }
    }

    /**
     * Calls onDecided(false) when there are no entries or none named scene. When several entries
     * share a name, the last one wins.
     */
    public void handleResponse(final String key, final String host, final String scene, DomainAuthorization photos, final JavaScriptToolsActivity.JsCallback callback) {

        if (photos == null || photos.getMethods() == null || photos.getMethods().size() == 0) {
            if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                callback.onDecided(false);
            }
            return;
        }

        ArrayList<MethodGrant> entries = photos.getMethods();

        selectedEntry = null;
        for (MethodGrant entriy : entries) {
            if (entriy.getName().equals(scene)) {
                selectedEntry = entriy;
            }
        }
        if (selectedEntry == null) {
            if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                callback.onDecided(false);
            }
        } else {

            // A freshly fetched response can also be expired. This re-requests until
            // requestAndRetry gives up.
            long lastTime = photos.getExpirationTime() * 1000L;
            if (lastTime < System.currentTimeMillis()) {
                requestAndRetry(scene, key, host, callback);
                return;
            }

            // Compressed entries need the user's confirmation once per key, host and scene.
            // Confirming calls onAccepted, while the cancel button or dismissing calls
            // onDecided(true).
            if (selectedEntry.isWarnUser()) {

                // the user confirms this method once; the choice is stored afterwards
                boolean permissionGranted = AppPrefs.hasWarnedMethod(key, host, scene);
                if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                    if (!permissionGranted) {
                        DialogUtils.showTwoButtonDialogWithCancel(getActivity(), "", selectedEntry.getWarnMessage(), "确定", new DialogListeners.ButtonClickListener() {
                            @Override
                            public void onClick(int which) {
                                AppPrefs.addWarnedMethod(host, key, scene);
                                if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onAccepted();
                                        }
                                    });
                                }

                            }
                        }, "取消", new DialogListeners.ButtonClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                                    callback.onDecided(true);
                                }
                            }
                        }, new DialogListeners.CancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                                    callback.onDecided(true);
                                }
                            }
                        });
                    } else {
                        if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onAccepted();
                                }
                            });
                        }
                        return;
                    }
                }
            } else {
                // Other entries are accepted without a prompt.
                if (callback != null && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAccepted();
                        }
                    });
                }
            }
        }
    }

    /**
     * Requests are counted per handleRequest call: calls one to three fetch, and the fourth fails.
     * For example, a cache miss followed by three expired responses ends in onFailed.
     */
    private void requestAndRetry(final String scene, final String key, final String host, final JavaScriptToolsActivity.JsCallback callback) {
        // at most three authorization requests per call
        retryCount++;
        if (retryCount >= 4) {
            if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                callback.onFailed();
            }
            return;
        }

        BirthdayApi.getDomainAuthorization(key, host, new ResultCallback<DomainAuthorization>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, DomainAuthorization result) {
                // The response title becomes the cached authorization that handleRequest later
                // parses.
                AppPrefs.setWebCache(key, host, result.getRawJson());
                handleResponse(key, host, scene, result, callback);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null && getActivity() != null && !getActivity().isFinishing()) {
                    callback.onFailed();
                }
            }
        });
    }

    private String defaultCallback(String methodName) {
        return methodName + "Ret";
    }

    @Override
    public void showToast(String message) {
        // Uses the application context, so the toast does not need the fragment to be attached.
        Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
