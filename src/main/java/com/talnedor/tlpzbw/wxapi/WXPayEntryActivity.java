/*
 * Receives WeChat Pay results from the SDK and passes them on as a "weixinpayresult" broadcast
 * with an onWeiXinPaySuccess flag. On failure it shows the error code and message unless the user
 * cancelled, and it closes after any response. Requests are ignored.
 */
package com.talnedor.tlpzbw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements	IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are broadcast; any other type just finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("weixinpayresult");
            // Only ERR_OK counts as success; every other code, cancel included, sends false.
            if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                intent.putExtra("onWeiXinPaySuccess", true);
                sendBroadcast(intent);
                finish();
            } else {
                // A user cancel gets no toast but still broadcasts failure, for example code -2
                // yields false with no message.
                if(resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "支付失败(" + resp.errCode + ")! "
                                    + (StringUtils.isEmpty(resp.errStr) ? "" : resp.errStr),
                            Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                intent.putExtra("onWeiXinPaySuccess", false);
                sendBroadcast(intent);
                finish();
            }
        }
        finish();
    }
}
