/*
 * Starts a payment through Alipay, UnionPay, WeChat (either an in-app PayReq or a weixin: link
 * fetched from a page) or an in-app wallet screen, and sends the outcome to the subclass's
 * onPaySuccess or onPayFailed. Each channel except the wallet first asks the server through
 * BirthdayApi for order parameters and then hands them to that channel's SDK. Alipay runs on a
 * worker thread and posts its result to the handler. The UnionPay-style pay_result and wallet
 * outcomes are read in onActivityResult, and WeChat outcomes arrive through the broadcast receiver
 * registered in onCreate or through onNewIntent. The public paying flag is set when a WeChat
 * request or link is issued and is never cleared in this class.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.talnedor.analytics.StatSdk;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.PayResult;
import com.talnedor.app.utils.WeChatShareHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Map;

import org.json.JSONObject;

public abstract class BasePayActivity extends BaseFragmentActivity {

    private final int payMode = 0;
    /**
     * Set to true just before a WeChat PayReq is sent or a weixin: link is fetched; nothing in
     * this class resets it.
     */
    public boolean paying = false;
    /**
     * Built from the application context; startChooseVictim uses it to check that WeChat is
     * installed.
     */
    final WeChatShareHelper wechatHelper = WeChatShareHelper.getInstance(MyApplication.getInstance()
            .getApplicationContext());

    /**
     * Receives the Alipay result posted from the pay thread, so toasts and subclass callbacks run
     * on the thread that created the handler rather than on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    // msg.obj is the map returned by PayTask.payV2, and PayResult reads the status
                    // out of it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" takes the success path, "8000" only shows a toast and calls
                    // neither callback, and any other status, including a missing one, goes to
                    // onPayFailed.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");

                        notifyPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else {
                        showToast("支付失败");
                        onPayFailed();
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver stays registered from here until onDestroy and only hears broadcasts whose
        // action is exactly "weixinpayresult".
        registerReceiver(wechatResultReceiver, new IntentFilter("weixinpayresult"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; Android throws if a receiver that was never
        // registered is unregistered.
        unregisterReceiver(wechatResultReceiver);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // An intent without the onWeiXinPaySuccess extra reads as false and is treated as a failed
        // payment.
        if (intent.getBooleanExtra("onWeiXinPaySuccess", false)) {
            notifyPaySuccess();
        } else {
            onPayFailed();
        }
    }

    /**
     * Asks the server for order info for the given id and passes it to launchAlipaySdk; the
     * analytics label 1 is sent before any network call.
     */
    public void payWithAlipay(final String id) {
        StatSdk.onEventLabel(getApplicationContext(), "paySelect", String.valueOf(1));

        BirthdayApi.payByAlipay(id, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }

            @Override
            public void onResult(int statusCode, ParamRequest param) {
                dismissProgressDialog();
                // The order string comes back under the key "param"; an empty or missing value
                // stops the flow with a toast and no callback.
                final String orderInfo = param.getParam("param");
                if (!TextUtils.isEmpty(orderInfo)) {
                    launchAlipaySdk(orderInfo);
                } else {
                    showToast("无效的订单");
                }
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result
     * map is posted with what = 0, the only code the handler acts on.
     */
    public void launchAlipaySdk(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BasePayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Same fetch-then-launch flow as payWithAlipay, except that the non-empty order string goes to
     * UPPayAssistEx.startPayByJAR and analytics label 4 is sent.
     */
    public void payWithUnionPay(final String id) {
        StatSdk.onEventLabel(getApplicationContext(), "paySelect", String.valueOf(4));

        BirthdayApi.payByUnionpay(id, 0x06, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }

            @Override
            public void onResult(int statusCode, ParamRequest param) {
                dismissProgressDialog();
                final String orderInfo = param.getParam("param");
                if (!TextUtils.isEmpty(orderInfo)) {
                    UPPayAssistEx.startPayByJAR(BasePayActivity.this, PayActivity.class, null, null,
                            orderInfo, "00");
                } else {
                    showToast("无效的订单");
                }
            }
        });
    }

    /**
     * Fetches the WeChat prepay parameters and passes the parsed body to the JSONObject overload,
     * which sends the analytics event and the PayReq.
     */
    public void payWithWeChat(final String id) {
        BirthdayApi.payByWeixin(id, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }

            @Override
            public void onResult(int statusCode, ParamRequest param) {
                dismissProgressDialog();
                payWithWeChat(param.parseBody());
            }
        });
    }

    /**
     * Copies the server JSON into a PayReq and sends it; optString turns missing keys into empty
     * strings, so an incomplete response still produces a request.
     */
    public void payWithWeChat(JSONObject jo) {
        StatSdk.onEventLabel(getApplicationContext(), "paySelect", String.valueOf(9));

        // Returns before the WeChat API is created or paying is set when WeChat is not installed.
        if (!WeChatShareHelper.getInstance(getApplicationContext()).isWeChatInstalled()) {
            showToast("未安装微信，请切换支付方式");
            return;
        }

        // The IWXAPI instance is created on first use and reused for later payments.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }

        paying = true;

        jo.optString("request_id");
        String prepayID = jo.optString("prepayid");
        String appID = jo.optString("appid");
        String partnerid = jo.optString("partnerid");
        String nonce = jo.optString("noncestr");
        String time = jo.optString("timestamp");
        String pkg = jo.optString("package");
        String sign = jo.optString("sign");

        PayReq req = new PayReq();
        req.appId = appID;
        req.partnerId = partnerid;
        req.prepayId = prepayID;
        req.nonceStr = nonce;
        req.timeStamp = time;
        req.packageValue = pkg;
        req.sign = sign;
        wxApi.sendReq(req);
    }

    /**
     * Checks that WeChat is installed, asks the server for a URL for the order, sets paying, and
     * passes the URL to openWeixinLink.
     */
    public void payWithWeChatH5(final String id) {
        StatSdk.onEventLabel(getApplicationContext(), "paySelect", String.valueOf(9));

        if (!WeChatShareHelper.getInstance(getApplicationContext()).isWeChatInstalled()) {
            showToast("未安装微信，请切换支付方式");
            return;
        }

        BirthdayApi.jumpToMiniProgram(id, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int statusCode, ParamRequest param) {
                dismissProgressDialog();
                // Skips the rest when the activity is finishing or the response is null, so no
                // later screen is started from a closing activity.
                if (isFinishing() || param == null) {
                    return;
                }

                paying = true;
                String url = param.getParam("url");
                openWeixinLink(url);
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }

        });
    }

    /**
     * Downloads the page at url and opens the first weixin: link in its body with an ACTION_VIEW
     * intent; an empty url, a body without that prefix, or a prefix with no following double quote
     * ends without any message.
     */
    public void openWeixinLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        BirthdayApi.fetchByUrl(url, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int statusCode, ParamRequest param) {
                dismissProgressDialog();
                if (isFinishing() || param == null) {
                    return;
                }

                // Cut the quoted weixin: link out of the returned page and open it
                String response = param.getBody();
                int pos = response.indexOf("weixin:");
                int end = pos < 0 ? -1 : response.indexOf("\"", pos);
                if (end < 0) {
                    return;
                }
                String scheme = response.substring(pos, end);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(scheme);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void onError(ApiException e) {
                // Errors here only close the dialog and show no toast, unlike the other fetches.
                dismissProgressDialog();
            }

        });
    }

    /**
     * Receives the WeChat outcome broadcast registered in onCreate; a null intent or a missing
     * onWeiXinPaySuccess extra counts as failure.
     */
    BroadcastReceiver wechatResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                onPayFailed();
                return;
            }

            boolean success = intent.getBooleanExtra("onWeiXinPaySuccess", false);
            if (success) {
                onPaySuccess();
            } else {
                onPayFailed();
            }
        }
    };

    /**
     * Opens ChooseVictimActivity with the order id under "orderId", but only when WeChat is
     * installed.
     */
    public void startChooseVictim(String id) {
        if (!wechatHelper.isWeChatInstalled()) {
            showToast("必须安装了微信才能代付！");
            return;
        }

        Intent intent = new Intent(BasePayActivity.this, ChooseVictimActivity.class);
        intent.putExtra("orderId", id);

        startActivity(intent);
    }

    /**
     * Subclass hooks that the payment paths above call when a channel reports its outcome.
     */
    public abstract void onPaySuccess();

    public abstract void onPayFailed();

    private void notifyPaySuccess() {
        onPaySuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent returns before any branch, so it reaches neither callback, even for
        // the wallet request.
        if (data == null) {
            return;
        }

        // Request code 10 reads the pay_result extra: success also sets this activity's result to
        // RESULT_OK with the same data, fail and cancel both call onPayFailed, and any other value
        // is ignored; the wallet branch below runs only when resultCode is RESULT_OK, so a wallet
        // screen closed without it triggers no callback.
        if (requestCode == 10) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                showToast("付款成功");
                setResult(RESULT_OK, data);

                notifyPaySuccess();
            } else if (str.equalsIgnoreCase("fail")) {
                showToast("支付失败！");
                onPayFailed();
            } else if (str.equalsIgnoreCase("cancel")) {
                showToast("用户取消了支付");
                onPayFailed();
            }
        } else if (resultCode == RESULT_OK && requestCode == 34952) {
            // Result of the wallet payment started in startWalletPay
            if (data.getBooleanExtra("payResult", false)) {
                onPaySuccess();
            } else {
                onPayFailed();
            }
        }
    }

    /**
     * With no network this fails at once through onPayFailed; otherwise it opens WalletPayActivity
     * with the order id and amount under request code 34952, which onActivityResult matches.
     */
    public void startWalletPay(String orderId, double payValue) {
        if (!isNetworkAvailable()) {
            onPayFailed();
            return;
        }

        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payValue);

        startActivityForResult(intent, 34952);
    }
}
