/*
 * Singleton that owns the shared Apache HTTP client and the Volley RequestQueue built on it, with
 * asynchronous get, post, put and delete helpers plus the blocking postSync and getSync. The
 * constructor builds the client and the queue. getInstance then sets the common identity and auth
 * headers on the client, and repeats this while the app key or device id is empty. Each
 * asynchronous helper rewrites the URL through toBaseHost and toStagingUrl, wraps it in an
 * ApiRequest and queues it through addRequest. refreshAuth re-reads the token into the auth header
 * alone.
 */
package com.talnedor.app.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.talnedor.app.http.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;
import com.talnedor.analytics.StatSdk;
import com.talnedor.analytics.event.DeviceInfo;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.api.ApiException;
import com.talnedor.api.ApiModel;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.utils.AppConstants;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class RequestManager {
	/**
	 * volatile is what lets the double-checked locking in getInstance publish a fully built
	 * instance.
	 */
	private static volatile RequestManager instance;
    /**
     * Ten seconds, used for the connection-pool wait, the socket read timeout and the connect
     * timeout alike.
     */
    private static int timeoutMs = 10 * 1000;// 设置 http 连接的超时时间
    /**
     * Filled by initHeaders; getInstance repeats initHeaders as long as either one is empty.
     */
    private String appKey = null;
    private String udid = null;

    private static int maxConnectionsPerRoute = 10;

    private ApiHttpClient httpStack;
    private RequestQueue requestQueue;

    private RequestManager() {
        // Reads the MyApplication instance, so the first getInstance call must come after the
        // application object exists.
        initClient(MyApplication.getInstance().getApplicationContext());
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        // This check runs outside the lock on every call; initHeaders is synchronized, so
        // concurrent callers may each run it, but never at the same time.
        if(TextUtils.isEmpty(instance.appKey) || TextUtils.isEmpty(instance.udid)){
            instance.initHeaders();
        }
        return instance;
    }

    /**
     * Calling this again replaces both the client and the queue, while getInstance re-runs
     * initHeaders only when appKey or udid is empty.
     */
    public synchronized void initClient(Context context) {
        HttpParams params = new BasicHttpParams();

        ConnManagerParams.setTimeout(params, timeoutMs);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(maxConnectionsPerRoute);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        ConnManagerParams.setMaxTotalConnections(params, 10);

        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(params,
                String.format("android-async-http/%s (http://loopj.com/android-async-http)",
                        "1.4.3"));

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // A thread-safe connection manager, because Volley's several network dispatcher threads
        // share this one client.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        this.httpStack = new ApiHttpClient(cm, params);

        requestQueue = newRequestQueue(context, new HttpClientStack(httpStack));
    }

    public RequestQueue newRequestQueue(Context context, HttpStack stack) {
        // The Volley disk cache shares the image cache directory, which is null if
        // ImageManager.init has not run yet.
        File cacheDir = ImageManager.getInstance().getCacheDir();

        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Only a null stack reaches this branch; HurlStack is then used from Gingerbread on, and
        // the package-based user agent matters only for the older fallback.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);

        // start launches the cache and network dispatcher threads, so requests can be added right
        // after.
        queue.start();

        return queue;
    }

    public static String appendParams(String url, RequestParams rp) {
        if (rp != null) {
            String params = rp.encodeParams();
            if (url.indexOf("?") == -1) {
                url += "?" + params;
            } else {
                url += "&" + params;
            }
        }
        return url;
    }

    /**
     * Builds a user agent from the device and release data in DeviceInfo and sets it on the shared
     * client with the identity, auth, API version and channel headers. The token is read only
     * here; after that, refreshAuth updates it.
     */
    public synchronized void initHeaders() {

        DeviceInfo reportData = StatSdk.getCommonInfo(null);

        StringBuffer sb = new StringBuffer();
        sb.append("octapp_taotzbw ");
        sb.append(reportData.getVersionName());
        sb.append(
                " (" + reportData.getEscapedDeviceName() + ", "
                        + reportData.getEscapedModelName() + "; "
        );
        sb.append(" Android "
                + reportData.getFlags() + "; "
                + reportData.getLanguage() + " "
        );
        sb.append("chn/" + reportData.getChannelId()
                        + " material/" + reportData.getExtra()
                        + ")"
        );

        appKey = reportData.getProductKey();
        udid = reportData.getUdid();

        String accessToken = MyApplication.getInstance().getAccount().getToken();
        httpStack.setUserAgent(sb.toString());
        httpStack.setHeader("OI-APPKEY", appKey);
        httpStack.setHeader("OI-AUTH", accessToken);
        httpStack.setHeader("OI-UDID", udid);
        httpStack.setHeader("OI-APIVER", "47");
        httpStack.setHeader("OI-CHN", reportData.getChannelId());
        httpStack.setHeader("material", reportData.getExtra());
        httpStack.setHeader("Referer", "app.example://");
    }

    public ApiHttpClient getHttpStack() {
        return httpStack;
    }

    public RequestQueue getRequestQueue() {
        // The client and queue are rebuilt only while the queue is still null; the constructor
        // normally creates it.
        if (requestQueue == null) {
            initClient(MyApplication.getInstance().getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Only OI-AUTH is refreshed; the other headers keep the values initHeaders gave them.
     */
    public void refreshAuth() {
        String accessToken = MyApplication.getInstance().getAccount().getToken();
        httpStack.setHeader("OI-AUTH", accessToken);
    }

    /**
     * DELETE without a body; like the other helpers it returns at once and reports through the
     * callback, whose onStart has already run in the ApiRequest constructor.
     */
    public <T extends ApiModel> void delete(String url, JsonParser<T> theParser, ResultCallback<T> callback) {
        ApiRequest<T> req = new ApiRequest<T>(Request.Method.DELETE,//
                toStagingUrl(url), null, theParser,//
                callback);
        addRequest(req);
    }

    public <T extends ApiModel> void deleteWithParams(String url, RequestParams params, JsonParser<T> theParser, ResultCallback<T> callback) {
        ApiRequest<T> req = new ApiRequest<T>(Request.Method.DELETE,//
                toStagingUrl(url), params, theParser,//
                callback);
        addRequest(req);
    }

    public <T extends ApiModel> void post(String url, RequestParams params, JsonParser<T> theParser, ResultCallback<T> callback) {
        ApiRequest<T> req = new ApiRequest<T>(Request.Method.POST,//
                toStagingUrl(url), params, theParser,//
                callback);
        addRequest(req);
    }

    public <T extends ApiModel> void get(String url, JsonParser<T> theParser, ResultCallback<T> callback) {
        // Same as getWithParams with no parameters, so the URL is rewritten but not extended.
        getWithParams(url, null, theParser,//
                callback);
    }

    public <T extends ApiModel> void put(String url, RequestParams params, JsonParser<T> theParser, ResultCallback<T> callback) {
        ApiRequest<T> req = new ApiRequest<T>(Request.Method.PUT,//
                toStagingUrl(url), params, theParser,//
                callback);
        addRequest(req);
    }

    public <T extends ApiModel> void getWithParams(String url, RequestParams params, JsonParser<T> theParser, ResultCallback<T> callback) {
        // GET parameters go into the query string, the request itself carries no body
        ApiRequest<T> apiRequest = new ApiRequest<T>(Request.Method.GET,//
                appendParams(toStagingUrl(url), params), null, theParser,//
                callback);
        addRequest(apiRequest);
    }

    public <T extends ApiModel> void postWithTag(String url, RequestParams params, JsonParser<T> theParser, ResultCallback<T> callback,String tag) {
        ApiRequest<T> req = new ApiRequest<T>(Request.Method.POST,//
                toStagingUrl(url), params, theParser,//
                callback);
        // The tag lets callers drop these requests later with RequestQueue.cancelAll(tag).
        req.setTag(tag);
        addRequest(req);
    }

    /**
     * First toBaseHost; then, when AppConstants.enabled is false, the production host substring is swapped
     * for the staging host. URLs without that substring pass through unchanged.
     */
    private String toStagingUrl(String url) {
        url = toBaseHost(url);
        if (AppConstants.enabled) {
            return url;
        } else {
            return url.replace("api.company.example", "api.staging.company.example");
        }
    }

    /**
     * With the birthday.api.base setting present, the scheme and host (with its port) of the URL are taken
     * from it; path and query stay. Without the setting the URL is unchanged.
     */
    public String toBaseHost(String url) {
        String base = System.getProperty(BirthdayApi.BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        Uri baseUri = Uri.parse(base);
        return Uri.parse(url).buildUpon().scheme(baseUri.getScheme()).encodedAuthority(baseUri.getEncodedAuthority()).build().toString();
    }

    public void addRequest(ApiRequest request){
        // The check runs on the final, already rewritten URL; matching requests carry this
        // Content-Type in their own header map.
        if(request.getUrl().contains("brdbs")||request.getUrl().contains("pandora")){
            request.addHeader("Content-Type", "application/x-oi-msf1");
        }

        // Logs the cache key of every queued request at error level.
        Log.e("birthdayapi", "handRequest: " + request.getCacheKey());
        getRequestQueue().add(request);
    }

    /**
     * Blocks the calling thread until the result or failure arrives. It must not run on the main
     * thread, where Volley delivers responses, or the wait would never end. Unlike the
     * asynchronous helpers, it sends the URL as given, without rewriting.
     */
    private String executeSync(int method, String url, RequestParams params) throws ApiException{
        RequestFuture<String> future = RequestFuture.newFuture();
        JsonRequest request = new JsonRequest(method, url, params, future, future);
        getRequestQueue().add(request);
        String result = null;
        try {
            result = future.get();
        } catch (InterruptedException e) {
            // Interruption and a failed request, whose VolleyError arrives wrapped in an
            // ExecutionException, both become an ApiException that carries only a message.
            throw new ApiException("请求网络异常");
        } catch (ExecutionException e) {
            throw new ApiException("解析数据异常");
        }
        return result;
    }
    public String postSync(String url, RequestParams params) throws ApiException{
        return executeSync(Request.Method.POST, url, params);
    }
    public String getSync(String url, RequestParams params) throws ApiException{
        // Parameters go into the query string, and the GET itself carries no body.
        String uri = appendParams(url, params);
        return executeSync(Request.Method.GET,uri, null);
    }
}
