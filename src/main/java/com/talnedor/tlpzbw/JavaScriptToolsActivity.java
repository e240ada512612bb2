/*
 * Decides whether a page in the web view may use a named native method, and sends results back to
 * the page's JavaScript. authorize records the callback name and resets the fetch counter. It then
 * reads the per-domain grant list cached in AppPrefs, keyed by the page's "key" and the current
 * host, and fetches it from BirthdayApi when the cache is empty or expired. checkGrants finds the
 * grant for the method and accepts it, refuses it, or asks the user once before accepting. Every
 * JsCallback outcome is posted to the UI thread and skipped while the activity is finishing.
 */
package com.talnedor.tlpzbw;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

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

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptToolsActivity extends BaseActivity {
    CustomWebView webView;
    public final int modeDefault = 0;
    public final int modeSilent = 1;
    public final int modeConfirm = 2;
    public final int modeStrict = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds a JSON object holding errCode and ret, escapes its text and passes it as one
     * single-quoted string to oibridge.<callbackName> through a javascript: URL. Any exception is
     * swallowed, so the page then gets no call at all.
     */
    public void sendResult(final String callbackName, final JSONObject ret, final int errCode) {
        // Only dotted identifier paths are ever concatenated into the javascript: URL; any other
        // name makes the call return silently.
        if (isFinishing() || webView == null || !isCallbackName(callbackName)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultJson = new JSONObject();


                    resultJson.put("errCode", errCode);

                    resultJson.put("ret", ret);
                    String param = "'" + escapeForJs(resultJson.toString()) + "'";
                    webView.loadUrl("javascript:oibridge." + callbackName + "(" + param + ")");

                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Maps each method name to the callback chosen for it in authorize; getCallbackName reads it
     * and falls back to the default name.
     */
    private HashMap<String, String> callbackNames = new HashMap<>();


    /**
     * Uses the "callback" value from params only when it is a valid dotted identifier path;
     * otherwise, as with null params, it returns func plus "Ret". For example, func "pay" with
     * callback "a-b" gives "payRet".
     */
    private String resolveCallback(String func, JSONObject json) {
        String callback = "";
        if (json == null) {
            callback = "";
        } else {
            callback = json.optString("callback");
        }


        if (StringUtils.isEmpty(callback) || !isCallbackName(callback)) {
            callback = buildDefaultCallback(func);
        }
        return callback;
    }

    private static boolean isCallbackName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        // Splitting with limit -1 keeps empty parts, so "a.", ".a" and "a..b" are rejected.
        // "cb.done" passes, while "cb.1x" fails because a part cannot start with a digit.
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * URL-decodes the text as UTF-8 and then parses it. Any exception, including one from null
     * input, returns an empty JSONObject, so callers never receive null.
     */
    public JSONObject decodeJson(String jsonString) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(URLDecoder.decode(jsonString, "utf-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
        return obj;
    }

    public JSONObject getParamsObject(String jsonString) {
        JSONObject obj = decodeJson(jsonString);
        // optJSONObject returns null when "params" is missing or is not an object; getParamsArray
        // behaves the same way for arrays.
        return obj.optJSONObject("params");
    }

    public JSONArray getParamsArray(String jsonString) {
        JSONObject obj = decodeJson(jsonString);
        return obj.optJSONArray("params");
    }


    public String currentUrl = "";

    /**
     * Returns "" when no URL has been recorded or no web view is set, so the cache and grant
     * lookups then use an empty host.
     */
    public String currentHost() {
        if (StringUtils.isNotEmpty(currentUrl) && webView != null) {
            return Uri.parse(currentUrl).getHost();
        }
        return "";
    }


    // Escapes a string for use inside a single-quoted JavaScript literal
    public String escapeForJs(String jsStr)
    {
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. Leading and trailing whitespace is trimmed, and U+2028 and U+2029 are
        // escaped because they end a JavaScript string literal; for example, it's becomes it\'s.
        return jsStr.toString().trim()
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\f", "\\f")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }



    public String getCallbackName(String func) {
        if (callbackNames.containsKey(func)) {
            return callbackNames.get(func);
        }
        return buildDefaultCallback(func);

    }

    /**
     * Resetting retryCount here gives each authorize call its own fetch budget. Null params fail
     * at once without onStart; otherwise onStart is posted before the cache lookup.
     */
    public void authorize(JSONObject params, String func, final JsCallback callback) {
        callbackNames.put(func, resolveCallback(func, params));
        retryCount = 0;
        if (params == null) {
            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed();
                    }
                });
            }
            return;
        }
        if (callback != null && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        String oav = params.optString("key");
        String url = currentHost();
        String cache = AppPrefs.getWebCache(oav, url);

        if (StringUtils.isEmpty(cache)) {
            fetchGrantsWithRetry(func, oav, url, callback);
        } else {

            try {
                DomainAuthorization grants = new PaymentMethodParser().parsePaymentMethods(cache);
                // The expiration time is in seconds, multiplied into milliseconds as a long; for
                // example, 100 becomes 100000 and is then compared with the current time.
                if (grants.getExpirationTime() * 1000L < System.currentTimeMillis()) {
                    fetchGrantsWithRetry(func, oav, url, callback);
                } else {
                    checkGrants(oav, url, func, grants, callback);
                }

            } catch (JSONException e) {
                // An unparsable cache entry fails at once; it is not refetched or cleared.
                if (callback != null && !isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                }
            }
        }
    }


    /**
     * Shared between checkGrants and its dialog; it is overwritten on every check.
     */
    MethodGrant matchedGrant;

    /**
     * Refuses with onDecided(false) when the list is empty or holds no grant named func. It
     * refetches when the grants have expired and accepts directly when the grant needs no warning.
     * Otherwise it shows a warning dialog unless the user was already warned for this key, host
     * and method.
     */
    public void checkGrants(final String oav, final String url, final String func, DomainAuthorization grants, final JsCallback callback) {
        if (grants == null || grants.getMethods() == null || grants.getMethods().size() == 0) {

            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDecided(false);
                    }
                });
            }
            return;
        }

        ArrayList<MethodGrant> grantList = grants.getMethods();
        matchedGrant = null;
        // There is no break, so if several grants share the name, the last one wins.
        for (MethodGrant grant : grantList) {
            if (grant.getName().equals(func)) {
                matchedGrant = grant;
            }
        }


        if (matchedGrant == null) {
            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDecided(false);
                    }
                });
            }

            return;
        }


        // Grants just fetched can already be expired; the refetch this triggers is bounded by
        // retryCount.
        if (grants.getExpirationTime() * 1000L < System.currentTimeMillis()) {
            fetchGrantsWithRetry(func, oav, url, callback);
            return;
        }


        if (!matchedGrant.isWarnUser()) {
            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAccepted();
                    }
                });
            }
            return;
        }


        boolean hasWarned = AppPrefs.hasWarnedMethod(oav, url, func);

        // With a null callback no dialog is shown. Confirming records the warning and accepts,
        // while the cancel button or dismissing the dialog reports onDecided(true).
        if (callback != null) {
            if (!hasWarned) {
                DialogUtils.showTwoButtonDialogWithCancel(JavaScriptToolsActivity.this, "", matchedGrant.getWarnMessage(), "确定", new DialogListeners.ButtonClickListener() {

                    @Override
                    public void onClick(int which) {
                        AppPrefs.addWarnedMethod(url, oav, func);
                        if (callback != null && !isFinishing()) {
                            runOnUiThread(new Runnable() {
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
                        if (callback != null && !isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDecided(true);
                                }
                            });
                        }
                    }
                }, new DialogListeners.CancelListener() {
                    @Override
                    public void onCancel(DialogInterface di) {
                        if (callback != null && !isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDecided(true);
                                }
                            });

                        }
                    }
                });
            } else {
                if (callback != null && !isFinishing()) {
                    runOnUiThread(new Runnable() {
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
     * Counts fetches since the last authorize call and is reset only there.
     */
    private int retryCount;

    private void fetchGrantsWithRetry(final String func, final String oav, final String url, final JsCallback callback) {
        retryCount++;
        // Gives up after three fetches per authorize call
        if (retryCount >= 4) {
            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed();
                    }
                });
            }
            return;
        }
        // A network error fails without retrying. A successful result is cached as raw JSON before
        // checking, so the next authorize can skip the fetch.
        BirthdayApi.getDomainAuthorization(oav, url, new ResultCallback<DomainAuthorization>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException exception) {
                if (callback != null && !isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                }
            }

            @Override
            public void onResult(int statusCode, DomainAuthorization grants) {
                AppPrefs.setWebCache(oav, url, grants.getRawJson());
                checkGrants(oav, url, func, grants, callback);
            }
        });
    }


    /**
     * onDecided(false) means no grant matched, and onDecided(true) means the user declined the
     * warning. onFailed covers null params, a bad cache entry, a network error and too many
     * fetches.
     */
    public interface JsCallback {
        public void onStart();

        public void onDecided(boolean refused);

        public void onAccepted();

        public void onFailed();
    }

    /**
     * For example, "share" gives "shareRet".
     */
    private String buildDefaultCallback(String str) {
        return str + "Ret";
    }


}
