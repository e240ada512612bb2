/*
 * Turns a start intent carrying "uri" and "data" extras into an activity launch, after recording
 * an analytics event described by JSON in the uri's "intent" query parameter. parseIntentJson
 * feeds recordEvent, and the event is sent before any launch is tried, so it is recorded even when
 * the launch fails. A non-empty uri is opened as intent data. An empty uri, or a launch that
 * throws, opens MainFrameActivity at position 0 instead. After handling a non-null intent the
 * service stops itself, and START_NOT_STICKY keeps the system from restarting it.
 */
package com.talnedor.tlpzbw.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talnedor.analytics.StatManager;
import com.talnedor.device.StatHelper;
import com.talnedor.tlpzbw.MainFrameActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.app.utils.AppConstants;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class InterlayerService extends Service {

    private final String tag = "Interlayer";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(tag, "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        Log.e(tag, "onStartCommand: ");
        // A null intent skips the event, the launch and stopSelf.
        if (intent != null) {
            String uri = intent.getStringExtra("uri");
            recordEvent(uri);
            String data = intent.getStringExtra("data");
            Intent mIntent = new Intent();
            if (StringUtils.isNotEmpty(uri)) {
                mIntent.setData(Uri.parse(uri));
                String wapHost = Uri.parse(uri).getHost();
                // Only a uri whose host is exactly "happybirthday" gets the extra src=push, for
                // example a uri with that host and any path.
                if ("happybirthday".equals(wapHost)) {
                    mIntent.putExtra("src", "push");
                }
            } else {
                // The explicit class is used only when no uri is given; otherwise the uri alone
                // decides the target activity.
                mIntent.setClass(getApplicationContext(), MainFrameActivity.class);
                mIntent.putExtra("position", 0);
            }
            mIntent.putExtra("data", data);
            // NEW_TASK is needed because the launch comes from a Service context, not from an
            // activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(mIntent);
            } catch (Exception e) {
                // Any launch failure, such as no activity matching the uri, falls back to
                // MainFrameActivity at position 0. The "data" extra is not copied to the fallback
                // intent.
                e.printStackTrace();
                Intent launchIntent = new Intent();
                launchIntent.setClass(getApplicationContext(), MainFrameActivity.class);
                launchIntent.putExtra("position", 0);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
            stopSelf();
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends the JSON "event" value under the category "calendarEvent", with uid, udid, p and time
     * parameters. A missing "event" key gives an empty name through optString.
     */
    private void recordEvent(String uri) {
        Log.e(tag, "recordEvent: " + uri);
        if (StringUtils.isEmpty(uri)) {
            return;
        }

        JSONObject data = parseIntentJson(uri);
        // A uri without a parseable "intent" parameter records nothing.
        if (data != null) {
            String event = data.optString("event");
            Log.e(tag, "recordEvent: " + event);
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", "" + MyApplication.getInstance().getAccount().getUid());
            params.put("udid", StatManager.getInstance().getCommonInfo(MyApplication.getInstance().getApplicationContext()).getUdid());
            params.put("p", AppConstants.appCode);
            params.put("time", StatHelper.nowTimestamp());
            StatManager.getInstance().onEventWithMap(MyApplication.getInstance().getApplicationContext(), event, "calendarEvent", params);
        }
    }


    /**
     * Reads the "intent" query parameter, URL-decodes it as UTF-8 and parses it as JSON. For
     * example, intent=%7B%22event%22%3A%22open%22%7D decodes to {"event":"open"}. A missing
     * parameter makes URLDecoder throw on null, and that exception, like bad JSON, ends in null.
     */
    public JSONObject parseIntentJson(String uri) {
        Uri uriData = Uri.parse(uri);
        if (uriData != null) {
            String uriJson = uriData.getQueryParameter("intent");
            try {
                String mJson = URLDecoder.decode(uriJson, "utf-8");
                JSONObject jsonObject = new JSONObject(mJson);
                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
