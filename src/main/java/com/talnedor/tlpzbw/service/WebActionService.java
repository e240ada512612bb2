/*
 * Handles a one-shot start intent with optional "event" and "url" extras. The "event" JSON becomes
 * an ActionEvent recorded through StatManager. Afterwards the url is opened as an activity, or
 * MainFrameActivity is opened when the url is empty. The service stops itself after every start,
 * and START_NOT_STICKY keeps the system from restarting it.
 */
package com.talnedor.tlpzbw.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.talnedor.analytics.StatManager;
import com.talnedor.analytics.event.ActionEvent;
import com.talnedor.device.StatHelper;
import com.talnedor.tlpzbw.MainFrameActivity;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActionService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        String event = intent.getStringExtra("event");
        if (StringUtils.isNotEmpty(event)) {
            try {
                // The expected shape is {"name":..,"category":..,"params":{..}}. A missing name or
                // category becomes an empty string. Malformed JSON is logged and skips the event
                // only, and the url step still runs.
                JSONObject json = new JSONObject(event);
                ActionEvent actionEvent = new ActionEvent();
                actionEvent.name = json.optString("name");
                actionEvent.category = json.optString("category");
                actionEvent.time = StatHelper.nowTimestamp();
                JSONObject jsonObject = json.optJSONObject("params");
                // Without a "params" object, actionEvent.params is left unset.
                if(jsonObject!=null){
                    HashMap<String,String> params = new HashMap<>();
                    Iterator<String> it = jsonObject.keys();
                    while(it.hasNext()) {
                        String key = it.next();
                        // Non-string values become text through String.valueOf: 3 gives "3", true
                        // gives "true", and a nested object gives its JSON text.
                        String value = String.valueOf(jsonObject.get(key));
                        params.put(key,value);
                    }
                    actionEvent.params = params;
                }
                StatManager.getInstance().onEventRecord(getApplicationContext(),actionEvent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String url = intent.getStringExtra("url");
        if(StringUtils.isNotEmpty(url)){
            Intent requestIntent = new Intent();
            requestIntent.setData(Uri.parse(url));
            requestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(requestIntent);
            } catch (Exception e) {
                // When no activity can take the url, a long toast asks the user to upgrade the
                // client. Unlike the empty-url case, MainFrameActivity is not opened.
                e.printStackTrace();
                Toast toast = Toast.makeText(getApplicationContext(), "此版本无法处理此动作，请升级您的客户端", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }else{
            // An empty url opens MainFrameActivity with no extras at all.
            Intent mIntent = new Intent();
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setClass(getApplicationContext(), MainFrameActivity.class);
            startActivity(mIntent);
        }
        // Runs whatever the outcome of the event and launch steps, so each start is handled
        // exactly once.
        stopSelf();
        return Service.START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
