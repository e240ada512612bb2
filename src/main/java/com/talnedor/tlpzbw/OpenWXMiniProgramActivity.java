/*
 * Launches a WeChat mini program through the WeChat open SDK and then closes itself two seconds
 * later. onCreate creates the API handle, reads the user name, path and program type to open, and
 * sends one launch request. The activity serves only to carry that request.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class OpenWXMiniProgramActivity extends BaseActivity {

    private IWXAPI api;
    private String userName, path;
    private int miniProgramType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_wxminiprogram);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        readIntentExtras();
        launchMiniProgram();
    }

    /**
     * The intent extras are read first, with type defaulting to 0. When parseIntentJson returns an
     * object, all three values are replaced by it, and optString and optInt give an empty string
     * and 0 for any key it lacks.
     */
    private  void readIntentExtras() {
        userName = getIntent().getStringExtra("userName");
        path = getIntent().getStringExtra("path");
        miniProgramType = getIntent().getIntExtra("type", 0);
        JSONObject json = parseIntentJson();
        if (json != null) {
            userName = json.optString("userName");
            path = json.optString("path");
            miniProgramType = json.optInt("type");
        }
    }

    private void launchMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        api.sendReq(req);
        // finish runs 2000 ms after sendReq returns, posted through a Handler on the main thread
        // rather than called right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeActivity();
            }
        }, 2000);
    }

    private void closeActivity() { finish(); }
}
