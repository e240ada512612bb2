/*
 * Receives callbacks from the WeChat SDK for login authorization and for messages and shares. The
 * SDK parses each incoming intent and calls onReq or onResp. An auth success is routed by its
 * state string to a bind broadcast or to a code login, and other responses broadcast a share
 * result and show a short toast. Both paths end by finishing this window-less, transparent
 * activity.
 */
package com.talnedor.tlpzbw.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.talnedor.analytics.StatManager;
import com.talnedor.analytics.event.ActionEvent;
import com.talnedor.device.StatHelper;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.ShowFromWXActivity;
import com.talnedor.api.ParamRequest;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.WeixinLoginHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信调用回调Activity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * Static and shared between launches: when it is non-empty, a successful non-auth response
     * records a share event carrying this text.
     */
    public static String pendingShareText = "";
    public static int maxSize = 512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window features must be requested before any content is attached, so this runs
        // first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        wxApi = WXAPIFactory
                .createWXAPI(this, "YOUR_WX_APP_ID", false);

        // Dispatches the launching intent to onReq or onResp with this activity as the handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent rather than the one that
        // first launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            // A get-message request is not served; the activity just closes.
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                closeSelf();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                showMessageFromWx((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Stays null on the auth-success path, which suppresses the toast below.
        String result = null;
        if (resp == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                Broadcasts.sendShareResultBroadcast(this, false,
                        256);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A login cancel is also logged as an auth failure event, and then it falls
                // through to the same cancel toast and broadcast as a share.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                    if (sendAuthResp != null && StringUtils.isNotEmpty(sendAuthResp.state) && sendAuthResp.state.equals("login")) {
                        MyApplication app = MyApplication.getInstance();
                        MobclickAgent.onEvent(app.getApplicationContext(), "weixin_auth_fail");
                    }
                }
                result = "取消";
                Broadcasts.sendShareResultBroadcast(this, false,
                        256);
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Auth responses are routed by state: a state starting with "bond" broadcasts the
                // code and state, while "login", "start" and "forLog" each log in with the code.
                // Any other state is ignored, and in every case the break skips the toast and
                // share broadcast.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                    String code = sendAuthResp.code;
                    if (sendAuthResp.state.startsWith("bond")) {
                        Intent intent = new Intent("com.octinn.weixin");
                        intent.putExtra("code", code);
                        intent.putExtra("state", sendAuthResp.state);
                        sendBroadcast(intent);
                    } else if (sendAuthResp.state.equals("login")) {
                        MobclickAgent.onEvent(this, "weixin_auth_done");
                        WeixinLoginHelper wxHelper = new WeixinLoginHelper(this);
                        wxHelper.loginWithWeixinCode(code);
                    } else if (sendAuthResp.state.equals("start")) {
                        WeixinLoginHelper wxHelper = new WeixinLoginHelper(this);
                        wxHelper.loginWithWeixinCode(code);
                    } else if (sendAuthResp.state.equals("forLog")) {
                        WeixinLoginHelper wxHelper = new WeixinLoginHelper(this);
                        wxHelper.loginWithWeixinCode(code);
                    }
                    break;
                }
                // Only non-auth successes, such as shares, reach this point.
                result = "发送成功";

                if(StringUtils.isNotEmpty(pendingShareText)) {
                    shareText(pendingShareText);
                }

                // Listeners are told of success through both the event bus and the share-result
                // broadcast.
                EventBus.getDefault().post(new ParamRequest("WEIXIN_ERR_OK"));
                Broadcasts.sendShareResultBroadcast(this, true,
                        256);
                break;
            default:
                result = "发送返回";
                Broadcasts.sendShareResultBroadcast(this, false,
                        256);
                break;
        }
        // Only shown when a message was set, so an auth success closes without a toast.
        if(StringUtils.isNotEmpty(result)) {
            Toast toast = Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
        // Reached for every non-null response, so the activity closes after each one.
        finish();
    }

    private void closeSelf() {
        finish();
    }

    private void shareText(String shareText) {
        ActionEvent action = new ActionEvent();
        action.category = shareText;
        action.time = StatHelper.nowTimestamp();
        action.name = "share";

        Context context = MyApplication.getInstance().getApplicationContext();
        StatManager.getInstance().onEventRecord(context, action);
    }

    private void showMessageFromWx(ShowMessageFromWX.Req req) {
        WXMediaMessage wxMsg = req.message;
        // The cast assumes the media object is an app-extend object; any other type throws
        // ClassCastException here.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append(obj.extInfo);
        Intent intent;

        // The title, the extra info text and the thumbnail bytes are passed on to the display
        // activity, and this one then closes.
        intent = new Intent(this, ShowFromWXActivity.class);

        intent.putExtra("showmsg_title", wxMsg.title);
        intent.putExtra("showmsg_message", msg.toString());
        intent.putExtra("showmsg_thumb_data", wxMsg.thumbData);

        startActivity(intent);
        finish();
    }
}
