/*
 * Hosts a web page and exposes native features to its JavaScript, such as the clipboard, photos,
 * login, account binding, sharing, payments, alarms, contacts, analytics and voice recording. Most
 * bridge methods decode the page's JSON and pass it to authorize with a JsCallback. On acceptance
 * they do the native work and reply through sendResult, using the name from getCallbackName and a
 * numeric status. Results that arrive later reach the page through the same callback names. These
 * come through loginReceiver, onActivityResult, onNewIntent, payHandler and the download, upload
 * and recorder listeners. Fields such as orderId, imagePath, cropEdit, forceBind and
 * voiceAbandoned carry state from a bridge call to its later result, so a second call of the same
 * kind overwrites the first one's state. The receiver registered in onCreate is unregistered in
 * onDestroy, which also clears handler messages and destroys the web view.
 */
package com.talnedor.tlpzbw;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talnedor.analytics.StatManager;
import com.talnedor.device.DeviceInfo;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.CityDatabase;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.entity.City;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.PayResult;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.askbirthday.sns.ShareBase;
import com.talnedor.askbirthday.sns.ShareException;
import com.talnedor.askbirthday.sns.ShareFactory;
import com.talnedor.tlpzbw.sns.callback.SnsCallback;
import com.talnedor.tlpzbw.sns.callback.SnsResult;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.TimedAudioRecorder;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ContactsHelper;
import com.talnedor.app.utils.CryptoUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.UserSettingSync;
import com.talnedor.app.utils.WeChatShareHelper;
import com.talnedor.tlpzbw.wxapi.WXEntryActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSActivity extends JavaScriptToolsActivity {
    /**
     * Cache directory for share downloads under external storage. downloadImage, downloadThumb,
     * downloadQrBackground and drawQrOnImage name their files from the URL's hashCode, so the same
     * URL always maps to the same file name.
     */
    private static final String shareDir = Environment.getExternalStorageDirectory().toString() + "/365shengri/share/";
    /**
     * A new ShareUtil is created on each share() call. onNewIntent and onActivityResult forward to
     * it only after at least one share has happened, while it is non-null.
     */
    private ShareUtil shareHelper;
    /**
     * Set by payOrder and payView before the payment starts. notifyPayResult and the payview
     * broadcast branch echo it back, so a later payment call replaces the id reported for an
     * earlier one.
     */
    private String orderId;
    /**
     * Created by startVoiceRecord. stopVoiceRecord cancels it; while it is still null, that call
     * fails inside its try block and reports status 1.
     */
    private TimedAudioRecorder voiceRecorder;
    /**
     * Filled by DescriptionBridge only while it is still empty, so the first non-empty description
     * the page sends is the one kept.
     */
    public String description;
    public String titleText;
    public String statusText;
    /**
     * When non-empty, reportShareResult also logs each share outcome to the analytics SDK under
     * this event id.
     */
    public String umengEventId;
    /**
     * Created and registered with the app id in onCreate, before thirdBound can send an auth
     * request through it. startWeixinPay builds its own local instance instead.
     */
    IWXAPI wxApi;
    /**
     * takePhoto sets this to the full path of the capture file. The request-code 2 and 5 branches
     * of onActivityResult read the image back from it, and cropImage uses it as the output target
     * when no data is returned.
     */
    private String imagePath;
    /**
     * Tags the Alipay result message that startAlipay posts from its worker thread, so payHandler
     * can tell it apart from other messages.
     */
    private final int payMessageWhat = 6;
    /**
     * Only overwritten when a chooseImage call carries an "edit" key, so a call without it reuses
     * the previous call's choice; it starts as false.
     */
    boolean cropEdit = false; // 编辑图片
    /**
     * Platform keys matched against the share type string in share, showShareDialog and
     * downloadThumb, and returned to the page as the "type" of a share result.
     */
    private final String platformWeixin = "weixin";
    private final String platformWeixinTimeline = "weixin_timeline";
    private final String platformQq = "qq";
    private final String platformQzone = "qzone";
    private final String platformWeibo = "weibo";
    private final String platformTxWeibo = "txweibo";
    private final String platformRenren = "renren";
    private final String platformSms = "sms";
    /**
     * Weibo share and login client obtained in onCreate. thirdBound uses its session and login
     * flow, and onActivityResult forwards every result to it so its login can complete.
     */
    private ShareBase sinaSns = null;
    /**
     * Set while a WeChat code is being exchanged for a token. Both callbacks of getWxAccessToken
     * clear it, so a duplicate code arriving during the exchange is ignored.
     */
    private boolean thirdBoundPending = false;
    /**
     * Set by each thirdBound call from its "force" parameter. When false, an account that is
     * already bound is returned without authorizing again.
     */
    private boolean forceBind = false; // 已绑定时是否强制重新授权

    // 处理支付宝支付结果
    public Handler payHandler = new Handler() {
        // Runs on the thread that created the activity, which receives the Alipay result that
        // startAlipay's background thread posts.
        @Override
        public void handleMessage(Message message) {
            // After releaseWebView has nulled the web view in onDestroy, late payment results are
            // dropped instead of being sent to a page that no longer exists.
            if (webView == null) {
                return;
            }
            // message.obj is the Map returned by PayTask.payV2, which PayResult wraps to read the
            // result status.
            if (message.what == payMessageWhat) {
                String resultStatus = new PayResult((Map) message.obj).getResultStatus();
                // Status 9000 reports success to the page and status 8000 only shows a pending
                // toast, so the page gets no callback in that case; every other status is reported
                // as a failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    showShortToast("支付成功");
                    notifyPayResult(true);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showShortToast("支付结果确认中");
                } else {
                    notifyPayResult(false);
                }
            }
        }
    };

    /**
     * Dispatches on the broadcast action for the five actions registered in onCreate, turning
     * results from other screens into page callbacks.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // After a login broadcast, the current URL is reloaded so the page picks up the new
            // login state; nothing is done if the activity is finishing or the web view is gone.
            if (intent != null && intent.getAction().equals("com.octinn.login")) {
                // 登录成功后刷新当前页面
                if (isFinishing() || webView == null) {
                    return;
                }
                webView.loadUrl(webView.getUrl());
            } else if (intent.getAction().equals("com.octinn.shareresult")) {
                if (intent == null) {
                    reportShareResult(false, "未知");
                } else {
                    boolean success = intent.getBooleanExtra("result", false);
                    int platform = intent.getIntExtra("platform", 0);
                    // The platform extra decides which key is reported: 256 gives weixin or
                    // weixin_timeline depending on WXEntryActivity.maxSize, 512 gives weibo, and
                    // any other value reports an unknown platform.
                    if (platform == 256) {
                        reportShareResult(success, WXEntryActivity.maxSize == 512 ? "weixin" : "weixin_timeline");
                    } else if (platform == 512) {
                        reportShareResult(success, "weibo");
                    } else {
                        reportShareResult(success, "未知");
                    }
                }
            } else if (intent.getAction().equals("com.octinn.payview")) {
                // payRet defaults to -2 when the extra is missing. The reply goes to the payView
                // callback together with the orderId stored by the last payment call.
                int payRet = intent.getIntExtra("payRet", -2);
                JSONObject data = new JSONObject();
                try {
                    data.put("orderId", orderId);
                    data.put("payRet", payRet);
                    sendResult(getCallbackName("payView"), data, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("com.octinn.weixin")) {
                if (intent == null) {
                    sendResult("thirdBound", null, -1);
                    return;
                }
                // The WeChat authorization code starts the token exchange and binding in
                // buildDefaultCallback, which in the end replies on the thirdBound callback.
                String code = intent.getStringExtra("code");
                buildDefaultCallback(code);
            } else if (intent.getAction().equals("weixinpayresult")) {
                if (intent == null) {
                    notifyPayResult(false);
                    return;
                }
                // A missing extra counts as failure, because getBooleanExtra falls back to false.
                boolean onWxPaySuccess = intent.getBooleanExtra("onWeiXinPaySuccess", false);
                notifyPayResult(onWxPaySuccess);
            }
        }
    };

    /**
     * Sets up the WeChat API and the Weibo client, then registers loginReceiver. onDestroy
     * unregisters the receiver, so each registration here has a matching unregister.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering the app id before any request is sent is what lets thirdBound's SendAuth
        // request go out through this instance.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        sinaSns = ShareFactory.getInstance(this, 0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.octinn.login"); // 登录成功
        filter.addAction("com.octinn.shareresult"); // 分享结果返回
        filter.addAction("com.octinn.payview"); // 支付页面结果
        filter.addAction("com.octinn.weixin"); // 授权登录
        filter.addAction("weixinpayresult");
        // On Android 13 and later the receiver is registered as not exported, so only the app's
        // own broadcasts reach it. Older versions instead require senders to hold the permission
        // from Broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter, Broadcasts.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Each new intent delivered to this activity is treated as a WeChat pay result. An intent
        // without the flag reports a failure to the payOrder callback.
        boolean onWxPaySuccess = intent.getBooleanExtra("onWeiXinPaySuccess", false);
        notifyPayResult(onWxPaySuccess);
        // Lets the Weibo share flow finish when its response comes back as a new intent, but only
        // after a share has created shareHelper.
        if (shareHelper != null) {
            shareHelper.handleWeiboResponse(intent);
        }
    }

    // 复制到剪切板
    @Override
    @JavascriptInterface
    public void clip(final String json) {
        // Copies the page's "content" to the clipboard and, if "toast" is non-empty, shows it.
        // Like the other bridge methods, onFailed answers status 1 and onDecided answers 3 or 2
        // depending on the auth flag.
        final JSONObject object = decodeJson(json);
        // authorize drives the callback: onAccepted does the work, while the other callbacks only
        // report a status to the page under this method's callback name.
        authorize(object, "clip", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    JSONObject params = getParamsObject(json);
                    String content = params.optString("content");
                    String toast = params.optString("toast"); // 是否提示成功
                    // Empty content returns without any callback to the page.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }

                    // Above Honeycomb the text goes in as a ClipData, with the content used as
                    // both label and text; older versions use the legacy setText call.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                        ((ClipboardManager) getSystemService(
                                Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText(content,
                                        content));
                    } else {
                        ((ClipboardManager) getSystemService(
                                Context.CLIPBOARD_SERVICE)).setText(content);
                    }
                    // The toast text is supplied by the page, so an empty value means no toast is
                    // shown.
                    if (StringUtils.isNotEmpty(toast)) {
                        showShortToast(toast);
                    }
                    sendResult(getCallbackName("clip"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallbackName("clip"), null, 1);
                }

            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("clip"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("clip"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    /**
     * Starts the camera with request code 2 and a fixed output file. onActivityResult later reads
     * the photo back through imagePath.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        imagePath = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/images";
        // The file name is the current time formatted as yyyyMMddHHmmss plus .jpg, so two captures
        // within the same second get the same name.
        SimpleDateFormat simpleDf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = simpleDf.format(new Date()) + ".jpg";
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }

        imageFile = new File(imagePath, dateStr);
        // imagePath must hold the full file path before the camera returns, because
        // onActivityResult and cropImage read it rather than the Uri.
        imagePath = imagePath + "/" + dateStr;
        Uri outUri = Uri.fromFile(imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // The result is handled in the request-code 2 branch of onActivityResult.
        startActivityForResult(intent, 2);
    }

    /**
     * Asks the user for camera or album. The picked image is then optionally cropped, scaled,
     * saved and uploaded, and the page finally gets an images array on the chooseImage callback.
     */
    @JavascriptInterface
    public void chooseImage(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "chooseImage", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                /**
                 {
                 "event":"chooseImage",
                 "params":{
                 "edit":"1"
                 }
                 }
                 */
                try {
                    JSONObject params = getParamsObject(json);
                    // Only a request carrying "edit" changes cropEdit; a value of 1 sends the
                    // picked image through cropImage before it is saved.
                    if (params.has("edit")) {
                        cropEdit = params.optInt("edit") == 1;
                    }
                } catch (Exception e) {

                }
                // 上传图片
                DialogUtils.showListDialog(BaseJSActivity.this, "选择", new
                        String[]{"拍照",
                        "从相册选取"}, new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Item 0 starts the camera (request code 2) and item 1 opens the album
                        // (request code 3); no reply is sent here, because the result comes
                        // through onActivityResult.
                        if (which == 0) {
                            takePhoto();
                            return;
                        }
                        if (which == 1) {
                            pickImage();
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("chooseImage"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("chooseImage"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });

    }

    // 登录成功
    @JavascriptInterface
    public void login(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "login", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                // 有权限执行，进行登录操作
                // 根据返回的结果，保存用户信息，登录成功通知
                try {
                    // The uid and token from the page are saved first. Pending API requests are
                    // then cancelled before the user profile is fetched with that uid.
                    JSONObject params = getParamsObject(json);
                    String uid = params.optString("uid");
                    String tok = params.optString("tok");
                    AppPrefs.saveToken(getApplicationContext(), tok, uid);
                    BirthdayApi.cancelRequests();
                    BirthdayApi.fetchUser(uid, new ResultCallback<LoginResult>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(ApiException e) {
                            sendResult(getCallbackName("login"), null, 1);
                        }

                        @Override
                        public void onResult(int ret, LoginResult result) {
                            // A null result or a finishing activity ends the flow without any
                            // reply, so the page only hears back on success or on an API error.
                            if (result == null || isFinishing()) {
                                return;
                            }
                            sendResult(getCallbackName("login"), null, 0);
                            // A city is saved only when none is stored yet, taken from the user's
                            // city code in the local city database and only if that city has a
                            // name.
                            if (!AppPrefs.hasCity(getApplicationContext())) {
                                City currentCity = CityDatabase.getInstance(getApplicationContext()).getCityById(result.getUser().getCityCode());
                                if (!StringUtils.isEmpty(currentCity.getName())) {
                                    AppPrefs.saveCityInfo(getApplicationContext(), currentCity);
                                }
                            }
                            Toast toast = Toast.makeText(getApplicationContext(), "登录成功!", Toast
                                    .LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            // The account and profile are saved before the login broadcast goes
                            // out, so receivers of the broadcast can read the new account.
                            AppPrefs.saveAccount(getApplicationContext(), result.getUser());
                            AppPrefs.saveUserMsg(getApplicationContext(), result.getProfile(), false);
                            Broadcasts.sendLoginBroadcast(BaseJSActivity.this);
                            BirthdayApi.cancelRequests();
                        }
                    });
                } catch (Exception e) {
                    sendResult(getCallbackName("login"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("login"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("login"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    // 用微信授权码换取access token并绑定
    public void buildDefaultCallback(String code) {
        // Drops a second authorization code while an exchange is still in flight. The flag is
        // cleared in both onError and onResult.
        if (thirdBoundPending) {
            return;
        }
        thirdBoundPending = true;
        // On an API error the page gets -1. A null result, or a missing access_token or openid,
        // gives status 1.
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                sendResult(getCallbackName("thirdBound"), null, -1);
                thirdBoundPending = false;
            }

            @Override
            public void onResult(int ret, ParamRequest result) {
                thirdBoundPending = false;
                if (result == null) {
                    sendResult(getCallbackName("thirdBound"), null, 1);
                    return;
                }
                // Both the token and the openid must be present; either one being empty ends the
                // flow with status 1 and no binding attempt.
                String accessToken = result.getParam("access_token");
                String openId = result.getParam("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId)) {
                    sendResult(getCallbackName("thirdBound"), null, 1);
                    return;
                }
                // A WeChat code always binds as KIND_5 with update false. The update path is only
                // taken after the user confirms the 409 dialog in bindThirdAccount.
                bindThirdAccount(SnsAccount.KIND_5, openId, accessToken, false);
            }
        });
    }

    /**
     * Binds the account on the server and mirrors the binding into the locally cached account. All
     * outcomes reply on the thirdBound callback, except that a WeChat binding goes through
     * fetchWeixinUserInfo first.
     */
    public void bindThirdAccount(final int type, final String openId, final String token, boolean
            update) {
        BirthdayApi.connectSns(type, openId, token, update, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // Error 409 shows a dialog with the server's message: confirming retries the same
                // binding with update true, and cancelling replies status 3. Error 408 replies -2,
                // and any other error replies -1.
                if (e.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(BaseJSActivity.this, "", e.getMessage(),
                            "修改", new DialogListeners.ButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    bindThirdAccount(type, openId, token, true);
                                }
                            }, "取消", new DialogListeners.ButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    sendResult(getCallbackName("thirdBound"), null,
                                            3); // 用户取消了
                                }
                            });
                } else if (e.getCode() == 408) {
                    sendResult(getCallbackName("thirdBound"), null, -2);
                } else {
                    sendResult(getCallbackName("thirdBound"), null, -1);
                }
            }

            @Override
            public void onResult(int ret, ParamRequest result) {
                dismissLoading();
                // 更新个人中心数据
                UserAccount userProfile = MyApplication.getInstance().getAccount();
                SnsAccount bindAccount = new SnsAccount();
                bindAccount.setMode(type);
                bindAccount.setCover("" + openId);
                bindAccount.setTitle(token);
                userProfile.addSocialAccount(bindAccount);
                AppPrefs.saveAccount(getApplicationContext(), userProfile);
                // A KIND_5 (WeChat) binding fetches the profile first so the reply can carry a
                // nickname and avatar; other types reply at once with the bare account.
                if (type == SnsAccount.KIND_5) {
                    fetchWeixinUserInfo(token, openId);
                } else {
                    callbackBinding(bindAccount);
                }
            }
        });
    }

    /**
     * 获取微信用户信息
     */
    public void fetchWeixinUserInfo(final String token, final String openId) {
        // Looks up the WeChat nickname, avatar and unionId and saves the nickname and avatar in
        // preferences. Either way it ends in callbackBinding, so the page always gets a status 0
        // reply.
        BirthdayApi.getWeixinUserInfo(token, openId, new ResultCallback<WechatUser>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                // If the lookup fails, the binding is still reported as successful, carrying only
                // the openId and token, after a toast says the nickname could not be fetched.
                showShortToast("获取微信呢称失败");
                SnsAccount bindAccount = new SnsAccount();
                bindAccount.setCover(openId);
                bindAccount.setTitle(token);
                callbackBinding(bindAccount);
            }

            @Override
            public void onResult(int ret, WechatUser result) {
                // 获取成功
                String nickname = result.getNickname();
                String avatar = result.getHeadImgUrl();
                AppPrefs.saveWeixinUserInfo(BaseJSActivity.this, nickname, avatar);
                SnsAccount bindAccount = new SnsAccount();
                bindAccount.setSummary(nickname);
                bindAccount.setRemark(avatar);
                bindAccount.setCover(openId);
                bindAccount.setTitle(token);
                // The unionId is stored in the intro field; callbackBinding reads it back through
                // getUnionId.
                bindAccount.setIntro(result.getUnionId());
                callbackBinding(bindAccount);
            }
        });
    }

    // 按类型查找已绑定的账号
    private SnsAccount findBinding(int type, ArrayList<SnsAccount> all) {
        // Returns the first stored account whose mode equals the type, or null for a null or empty
        // list, which thirdBound takes to mean "not bound yet".
        if (all == null || all.size() == 0) {
            return null;
        }
        for (SnsAccount binding : all) {
            if (binding.getMode() == type) {
                return binding;
            }
        }
        return null;
    }

    // 绑定第三方账号
    @JavascriptInterface
    public void thirdBound(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "thirdBound", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    // Binding needs a logged-in user because the result is attached to the cached
                    // account; without one the page gets status 1 at once.
                    if (!MyApplication.getInstance().isLoggedIn()) {
                        sendResult(getCallbackName("thirdBound"), null, 1);
                        return;
                    }
                    ArrayList<SnsAccount> accounts = MyApplication.getInstance().getAccount().getSocialAccounts();
                    JSONObject params = getParamsObject(json);
                    String thirdOauth = params.optString("thirdOauth");
                    // Without force=1, an existing binding for the requested platform is returned
                    // directly instead of authorizing again.
                    forceBind = params.optInt("force") == 1;
                    if (StringUtils.isNotEmpty(thirdOauth)) {
                        if (thirdOauth.equals("weixin")) {
                            // The WeChat path sends an auth request and returns without replying.
                            // The code comes back through the weixin broadcast into
                            // buildDefaultCallback, which sends the final reply.
                            if (findBinding(SnsAccount.KIND_5, accounts) != null && !forceBind) {
                                callbackBinding(findBinding(SnsAccount.KIND_5, accounts));
                                return;
                            }
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "bond";
                            wxApi.sendReq(req);
                        } else if (thirdOauth.equals("sina")) {
                            if (findBinding(SnsAccount.KIND_SINA, accounts) != null && !forceBind) {
                                callbackBinding(findBinding(SnsAccount.KIND_SINA, accounts));
                                return;
                            }
                            // A still-valid Weibo session binds with its stored uid and token.
                            // Otherwise a login runs first, and its error or cancel replies status
                            // 1.
                            if (sinaSns.isSessionValid()) {
                                String token = sinaSns.getAccessToken();
                                String uid = sinaSns.getUid();
                                bindThirdAccount(SnsAccount.KIND_SINA, uid, token, false);
                            } else {
                                sinaSns.login(BaseJSActivity.this, new SnsCallback<SnsResult>() {
                                    @Override
                                    public void onError(ShareException e) {
                                        sendResult(getCallbackName("thirdBound"), null, 1);
                                    }

                                    @Override
                                    public void onSuccess(SnsResult result) {
                                        String token = sinaSns.getAccessToken();
                                        String uid = sinaSns.getUid();
                                        bindThirdAccount(SnsAccount.KIND_SINA, uid, token, false);
                                    }

                                    @Override
                                    public void onCancel() {
                                        sendResult(getCallbackName("thirdBound"), null, 1);
                                    }

                                    @Override
                                    public void onStart() {
                                    }
                                });
                            }
                        } else if (thirdOauth.equals("qq") && findBinding(SnsAccount.KIND_QQ, accounts) != null && !forceBind) {
                            callbackBinding(findBinding(SnsAccount.KIND_QQ, accounts));
                            return;
                        }
                    }
                } catch (Exception e) {
                    sendResult(getCallbackName("thirdBound"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("thirdBound"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("thirdBound"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    // 授权成功，把绑定信息返回给网页
    private void callbackBinding(SnsAccount binding) {
        // Sends the page the account's nickname, avatar, unionId and token with status 0. It is
        // the success exit for every binding path in thirdBound, bindThirdAccount and
        // fetchWeixinUserInfo.
        JSONObject data = new JSONObject();
        try {
            data.put("nickName", binding.getNickName());
            data.put("avatar", binding.getAvatar());
            data.put("unionId", binding.getUnionId());
            data.put("token", binding.getToken());
            sendResult(getCallbackName("thirdBound"), data, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles downloads started in the web view by handing the URL to any app that can view it,
     * instead of downloading in-app.
     */
    public class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            try {
                // If no app can open the URL, startActivity throws and the exception is swallowed,
                // so the download request just does nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }

    }

    // 检查API方法
    @JavascriptInterface
    public void checkApi(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "checkApi", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    // The params are a JSON array of method names. Each name is marked 1 if it
                    // appears in the jsMethods string-array resource and 0 otherwise; for example
                    // ["clip","foo"] gives {"clip":1,"foo":0} when only clip is listed.
                    JSONArray params = getParamsArray(json);
                    JSONObject data = new JSONObject();
                    String[] methods = getResources().getStringArray(R.array.jsMethods);
                    // A missing array still replies status 0, with an empty object.
                    if (params != null) {
                        for (int i = 0; i < params.length(); i++) {
                            String method = params.optString(i);
                            boolean supported = false;
                            for (String k : methods) {
                                if (k.equals(method)) {
                                    supported = true;
                                    break;
                                }
                            }
                            data.put(method, supported ? 1 : 0);
                        }
                    }
                    sendResult(getCallbackName("checkApi"), data, 0);
                } catch (Exception e) {
                    sendResult(getCallbackName("checkApi"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("checkApi"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("checkApi"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void queryByLocalId(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "queryByLocalId", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    JSONObject params = getParamsObject(json);
                    JSONObject data = new JSONObject();
                    // A missing id becomes 0 through optLong, and that id is looked up like any
                    // other.
                    long localId = params.optLong("id");
                    Person person = ReminderDao.getInstance().findByLocalId(localId);
                    // Both outcomes reply with status 0; the inner "code" tells the page whether
                    // the person was found (0) or not (1).
                    if (person != null) {
                        data.put("code", 0);
                        JSONObject realData = new JSONObject();
                        realData.put("avatar", person.getLocalPath());
                        realData.put("name", person.getTitle());
                        realData.put("gender", person.getState());
                        realData.put("year", person.getYear());
                        realData.put("month", person.getMonth());
                        realData.put("day", person.getDay());
                        realData.put("isLunar", person.getLunar());
                        realData.put("remindSetting", person.getRemindSetting());
                        ArrayList<String> phones = person.getFileUrls();
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < phones.size(); i++) {
                            array.put(i, phones.get(i));
                        }
                        realData.put("phone", array);
                        data.putOpt("data", realData);
                    } else {
                        data.put("code", 1); // 数据不存在
                    }
                    sendResult(getCallbackName("queryByLocalId"), data, 0);
                } catch (Exception e) {
                    sendResult(getCallbackName("queryByLocalId"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("queryByLocalId"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("queryByLocalId"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void addBirth(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "addBirth", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    JSONObject params = getParamsObject(json);
                    JSONObject data = new JSONObject();
                    Person newPerson = new Person();
                    long localId = params.optLong("localId");
                    // A person is only added when no record with this localId exists; otherwise
                    // the page gets code 1 with status 0 and nothing is uploaded.
                    Person oldPerson = ReminderDao.getInstance().findByLocalId(localId);
                    if (oldPerson == null) {
                        data.put("code", 0); // 成功，开始上传
                        // The page's localId becomes the new record's timestamp. Numeric fields
                        // missing from the request become 0 through optInt.
                        newPerson.setTimestamp(localId);
                        newPerson.setMediaUrl(params.optString("src"));
                        newPerson.setSubType(1);
                        newPerson.setLinkUrl(params.optString("avatar"));
                        newPerson.setTitle(params.optString("name"));
                        newPerson.setState(params.optInt("gender"));
                        newPerson.setCreatedAt(params.optInt("year"));
                        newPerson.setMonth(params.optInt("month"));
                        newPerson.setDay(params.optInt("day"));
                        newPerson.setSortIndex(0);
                        newPerson.setUpdatedAt(params.optInt("isLunar"));
                        newPerson.setRemindSetting(params.optInt("remindSetting"));

                        // Phone numbers are optional; the list is only set when the array is
                        // present and not empty.
                        JSONArray phones = params.optJSONArray("phone");
                        if (phones != null && phones.length() > 0) {
                            ArrayList<String> phoneList = new ArrayList<String>();
                            for (int i = 0; i < phones.length(); i++) {
                                String phone = phones.optString(i);
                                phoneList.add(phone);
                            }
                            newPerson.setFileUrls(phoneList);
                        }

                        // The reply waits for the upload. On success the local DAO is told its
                        // data changed and the page gets code 0; an upload error gives status 1.
                        BuddiesHelper.getInstance().uploadBuddy(newPerson, new BuddiesHelper
                                .StringListCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(ApiException e) {
                                sendResult(getCallbackName("addBirth"), null, 1);
                            }

                            @Override
                            public void onSuccess(ArrayList<String> list) {
                                // 上传成功
                                ReminderDao.getInstance().notifyChanged();
                                sendResult(getCallbackName("addBirth"), data, 0);
                            }
                        });
                        // Returning here keeps the "already exists" reply below from also being
                        // sent for a new person.
                        return;
                    }

                    data.put("code", 1); // 已经存在
                    sendResult(getCallbackName("addBirth"), data, 0);
                } catch (Exception e) {
                    sendResult(getCallbackName("addBirth"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("addBirth"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("addBirth"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    // 1. 拍照结束后，从相册中选择 剪裁后
    public void cropImage(Uri uri, boolean returnData) {
        // getImageScale gives the crop shape for this image: an aspect ratio of 1 to "scale" and
        // the output size in pixels.
        HashMap<String, Float> size = CommonUtils.getImageScale(MyApplication.getInstance(), uri.getPath());
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");

        cropIntent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", size.get("scale"));

        // outputX,outputY 是剪裁图片的宽高
        cropIntent.putExtra("outputX", size.get("outputX").intValue());
        cropIntent.putExtra("outputY", size.get("outputY").intValue());

        // With returnData true the cropper returns the bitmap in the result extras under request
        // code 4. With false it writes to imagePath and returns under request code 5. Both callers
        // here pass true.
        cropIntent.putExtra("return-data", returnData);
        if (!returnData) {
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        }
        cropIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(cropIntent, returnData ? 4 : 5);
    }

    /**
     * 上传图片
     */
    public void uploadImage(String localPath) {
        // Uploads the saved image and replies on the chooseImage callback with a one-element
        // "images" array holding the uploaded URL.
        QiniuUploader.uploadToStaticBucket(this, localPath, new ResultCallback<QiniuUploadResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                // Results that arrive after the activity started finishing are ignored, so no
                // reply reaches a closing page.
                if (isFinishing()) {
                    return;
                }
                sendResult(getCallbackName("chooseImage"), null, 1);
                dismissLoading();
            }

            @Override
            public void onResult(int ret, QiniuUploadResp result) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // A null response or an empty URL counts as a failed upload and replies status 1.
                if (result == null || StringUtils.isEmpty(result.getUrl())) {
                    // 上传结果为空
                    sendResult(getCallbackName("chooseImage"), null, 1);
                    return;
                }

                try {
                    JSONObject data = new JSONObject();
                    JSONArray images = new JSONArray();
                    images.put(result.getUrl());
                    data.put("images", images);
                    sendResult(getCallbackName("chooseImage"), data, 0); // 上传图片
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Called from BitmapSaveTask's background thread. It scales the bitmap, writes it to a
     * timestamped file under /tlpzbw/images and hands the file to uploadImage.
     */
    public void saveBitmap(Bitmap bm) {
        // A null bitmap, for example from decoding a missing file, replies failure at once. The
        // loading dialog is closed on the UI thread because this method runs in the background.
        if (bm == null) {
            sendResult(getCallbackName("chooseImage"), null, 1); // 上传图片
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
            return;
        }
        String parent = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/images";
        File path = new File(parent);
        if (!path.exists()) {
            path.mkdirs();
        }
        SimpleDateFormat simpleDf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = simpleDf.format(new Date()) + ".png";
        String localPath = parent + "/" + dateStr;

        try {
            float width = bm.getWidth();
            float height = bm.getHeight();
            // The larger of the two ratios is used, so the shorter side becomes 640 pixels. For
            // example, 1280x960 gives 0.5 and 0.667, so the image is scaled by 0.667 to about
            // 853x640.
            float scaleX = 640 / width;
            float scaleY = 640 / height;
            float scale = scaleX > scaleY ? scaleX : scaleY;
            bm = ImageUtils.scaleBitmap(bm, scale);
            ImageUtils.saveJpeg(bm, localPath);
            // The loading dialog shown by BitmapSaveTask stays open until uploadImage's callback
            // dismisses it.
            uploadImage(localPath);
        } catch (IOException e) {
            e.printStackTrace();
            sendResult(getCallbackName("chooseImage"), null, 1); // 上传图片
        }
    }

    // 通知网页生命周期变化
    @Override
    protected void onResume() {
        // Each time the activity resumes, the page is told through the onLifeCycle callback with
        // an object whose method is "onResume".
        super.onResume();
        JSONObject data = new JSONObject();
        try {
            data.put("errCode", 0);
            JSONObject ret = new JSONObject();
            ret.put("method", "onResume");
            data.put("ret", ret);
            sendResult(getCallbackName("onLifeCycle"), ret, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts ShareUtil's integer platform ids to page keys through platformName and reports the
     * outcome on the doShare callback.
     */
    private ShareUtil.ShareResultListener shareCallback = new ShareUtil.ShareResultListener() {
        @Override
        public void onShareSuccess(int platform) {

            reportShareResult(true, platformName(platform));
        }

        @Override
        public void onShareFailure(int platform) {
            reportShareResult(false, platformName(platform));
        }
    };

    public void share(String json) {
        // Builds a ShareInfo from the page's JSON. Any images, thumbnails or QR background are
        // downloaded first, and the flow ends in showShareDialog once the files are in place.
        shareHelper = new ShareUtil();
        shareHelper.setShareResultListener(shareCallback);
        try {
            JSONObject json1 = getParamsObject(json);

            // 'weixin':微信好友，
            // 'weixin_timeline'：微信朋友圈
            // 'weibo': 新浪微博
            // 'qq': QQ好友
            // 'qzone'：QQ空间
            // 'txweibo': 腾讯微博
            ShareInfo info = new ShareInfo();
            // The page's fields go into ShareInfo fields with different names: pic_url into
            // subtitle, type into thumbnail, qrCode into author, qrCodeBg_url into date and
            // qrCode_url into version. The rest of the class reads them back through those
            // getters.
            info.setSubtitle(json1.optString("pic_url"));
            info.setDescription(json1.optString("text"));
            info.setImage(json1.optString("thumb_url"));
            info.setName(json1.optString("title"));
            info.setUrl(json1.optString("url"));
            info.setThumbnail(json1.optString("type"));

            info.setTitle(json1.optString("event"));
            info.setShareFrom(json1.optString("oiEvent"));
            info.setCategory(json1.optString("miniProgramPath"));
            info.setSavePath(json1.optString("miniProgramUserName"));
            info.setAuthor(json1.optString("qrCode")); // 编码的二维码
            info.setDate(json1.optString("qrCodeBg_url")); // 背景图片
            info.setVersion(json1.optString("qrCode_url")); // 二维码图片地址
            // Defaults are filled before any download starts, so every path below shares a
            // ShareInfo that has a name and a description.
            fillShareDefaults(info);

            // A timeline share with a QR background downloads the thumbnail first, which then
            // chains to downloadQrBackground; without a thumbnail it goes straight to the
            // background.
            if (info.getThumbnail().contains(platformWeixinTimeline) && !TextUtils.isEmpty(info.getDate())) {
                if (!TextUtils.isEmpty(info.getImage())) {
                    downloadThumb(info);
                } else {
                    downloadQrBackground(info);
                }
                // 分享到微信朋友圈，并且有二维码背景图的情况
            } else if (StringUtils.isNotEmpty(info.getSubtitle()) ||
                    StringUtils.isNotEmpty(info.getImage())) {
                // Thumbnail and image download in parallel. downloadThumb only opens the dialog
                // when there is no subtitle, leaving it to downloadImage otherwise, so only one
                // dialog appears.
                if (StringUtils.isNotEmpty(info.getImage())) {
                    downloadThumb(info); // 下载
                }
                if (StringUtils.isNotEmpty(info.getSubtitle())) {
                    downloadImage(info);
                }
            } else {
                // With nothing to download, the dialog opens immediately.
                showShareDialog(info);
            }
        } catch (Exception e) {
            showShortToast("分享参数不对");
            e.printStackTrace();
        }
    }

    public void showShareDialog(ShareInfo shareInfo) {
        // Download callbacks can fire after the activity closes, so a finishing activity shows
        // nothing.
        if (isFinishing()) {
            return;
        }
        // The type string is parsed into platform ids: none gives a generic share, one picks a
        // platform directly, and more than one shows a chooser limited to them.
        int[] platforms = shareHelper.parseShareTypes(shareInfo.getThumbnail());
        if (platforms == null || platforms.length == 0) {
            shareHelper.showShare(this, shareInfo, new int[0], null);
            return;
        }
        // The direct branch compares the whole type string with each platform key, so a single
        // parsed platform whose string doesn't match one of these keys exactly starts nothing.
        if (platforms.length == 1) {
            // 'weixin':微信好友，
            // 'weixin_timeline'：微信朋友圈
            // 'weibo': 新浪微博
            // 'qq': QQ好友
            // 'qzone'：QQ空间
            // 'txweibo': 腾讯微博
            if (StringUtils.isNotEmpty(shareInfo.getThumbnail())) {
                if (shareInfo.getThumbnail().equals(platformWeixin)) {
                    shareHelper.shareToWechat(shareInfo, this, true);
                } else if (shareInfo.getThumbnail().equals(platformQzone)) {
                    // qzone and txweibo are not shared through the SDK; they use the system share
                    // sheet in sendText.
                    sendText(shareInfo);
                } else if (shareInfo.getThumbnail().equals("qq")) {
                    shareHelper.shareToQq(shareInfo, this);
                } else if (shareInfo.getThumbnail().equals(platformRenren)) {
                    shareHelper.shareWithLogin(shareInfo, this);
                } else if (shareInfo.getThumbnail().equals("sms")) {
                    sendSms(shareInfo);
                } else if (shareInfo.getThumbnail().equals("weixin_timeline")) {
                    shareHelper.shareToWechat(shareInfo, this, false);
                } else if (shareInfo.getThumbnail().equals(platformTxWeibo)) {
                    sendText(shareInfo);
                } else if (shareInfo.getThumbnail().equals(platformWeibo)) {
                    shareHelper.shareToSinaWeibo(shareInfo, BaseJSActivity.this);
                }
            }
        } else if (platforms.length > 1) {
            // With several platforms the user picks one in a dialog titled with the share label,
            // and ShareUtil reports the result through shareCallback.
            shareHelper.showShareDialog(this, "分享", shareInfo, platforms, new int[0],
                    null);
        }
    }

    public void fillShareDefaults(ShareInfo shareInfo) {
        // 设置默认值
        if (StringUtils.isEmpty(shareInfo.getName())) {
            shareInfo.setName("塔罗牌占卜屋");
        }
        // The extra text is taken from the description before the description default below is
        // applied. So the two fields end up with slightly different default texts when the page
        // sent none.
        if (StringUtils.isEmpty(shareInfo.getDescription())) {
            shareInfo.setExtra("来自塔罗牌占卜屋的分享");
        } else {
            shareInfo.setExtra(shareInfo.getDescription());
        }
        if (StringUtils.isEmpty(shareInfo.getDescription())) {
            shareInfo.setDescription("来自塔罗牌占卜屋的分享。");
        }
    }

    public void sendSms(ShareInfo shareInfo) {
        // 兼容性更好一些的短信发送方式：
        Uri uri = Uri.parse("smsto:");//这里传入空字符串效果一样
        // 该句只为获取一个可以处理发送短信Activity，使之能响应短信发送的Intent
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        // Without a cached file the intent stays a SENDTO to an smsto: URI, which carries only the
        // text body.
        sendIntent.putExtra("sms_body", shareInfo.getDescription());
        // With a cached file on disk, the intent becomes an image/png ACTION_SEND with the file as
        // a stream, so any app that accepts images can take it.
        if (shareInfo.getCacheFile() != null && shareInfo.getCacheFile().exists()) {
            Uri shareUri = Uri.fromFile(shareInfo.getCacheFile());//构建一个Uri对象
            sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);//设置要分享的图片等内容的Uri
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/png");
        }
        startActivity(sendIntent);
    }

    // 通过系统分享发送文字和图片
    public void sendText(ShareInfo shareInfo) {
        //创建分享的Intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The summary holds a local image path when downloadImage or saveAndShare stored one, and
        // the image is attached only then.
        if (StringUtils.isNotEmpty(shareInfo.getSummary())) {
            intent.setType("image/plain");
            //分享图片
            Uri uri = Uri.fromFile(new File(shareInfo.getSummary()));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setType("text/plain");
        }
        // The text is always the description followed by the share URL ShareInfo gives for
        // "other".
        intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getDescription() + shareInfo.getShareUrl("other"));

        startActivity(intent);
    }

    public String platformName(int platform) {
        // Only platform ids 4, 10, 2 and 3 have keys; any other id reports as "other".
        String key = "other";
        switch (platform) {
            case 4:
                key = platformWeibo;
                break;
            case 10:
                key = platformQzone;
                break;
            case 2:
                key = platformQq;
                break;
            case 3:
                key = platformRenren;
                break;
        }
        return key;
    }

    public void downloadImage(final ShareInfo shareInfo) {
        // The file name is the URL's hashCode plus .jpg, so it may start with a minus sign, for
        // example "-1234.jpg". Success, error and cancel all end in showShareDialog, so the share
        // goes ahead even without the picture.
        new DownloadTask(shareInfo.getSubtitle(), shareDir, shareInfo.getSubtitle().hashCode() + ".jpg",
                new DownloadTask.DownloadListener() {
                    @Override
                    public void onStart() {
                        if (!isFinishing()) {
                            showLoadingDialog("请稍候...");
                        }
                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }

                    @Override
                    public void onError(ApiException e) {
                        if (!isFinishing()) {
                            dismissLoading();
                        }
                        showShareDialog(shareInfo);
                    }

                    @Override
                    public void onComplete(File result) {
                        if (!isFinishing()) {
                            dismissLoading();
                        }
                        // The local path is stored in the summary, where sendText and
                        // saveAndShare's callers look for an image to attach.
                        if (result.exists()) {
                            shareInfo.setSummary(result.getAbsolutePath());
                        }
                        showShareDialog(shareInfo);
                    }

                    @Override
                    public void onCancel() {
                        if (!isFinishing()) {
                            dismissLoading();
                            showShortToast("已经取消");
                        }
                        showShareDialog(shareInfo);
                    }
                }
        ).execute();
    }

    @JavascriptInterface
    public void setAlarm(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "setAlarm", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    JSONObject params = getParamsObject(json);
                    // The whole params object is URL-encoded and stored as one alarm entry;
                    // checkAlarm and delAlarm later query and remove entries through AppPrefs.
                    String encodeParams = URLEncoder.encode(params.toString(), "utf-8");
                    boolean success = AppPrefs.saveWebAlarm(MyApplication.getInstance().getApplicationContext(), encodeParams);
                    sendResult(getCallbackName("setAlarm"), null, success ? 0 : 1);
                    // An exception while encoding or saving gives no reply and no toast.
                    showShortToast("添加提醒" + (success ? "成功" : "失败"));
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("setAlarm"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("setAlarm"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void closeWeb(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "closeWeb", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                // The page is told before finishing, since the web view is torn down once the
                // activity is destroyed.
                sendResult(getCallbackName("closeWeb"), null, 0); // 关闭web

                Intent intent = new Intent();
                try {
                    JSONObject data = getParamsObject(json);
                    // An IdCardCertify object is copied into the result intent: resultCode
                    // defaults to 0, and inside info the gender defaults to -1.
                    if (data.has("IdCardCertify")) {
                        JSONObject inner = data.optJSONObject("IdCardCertify");
                        intent.putExtra("resultCode", inner.optInt("resultCode", 0));
                        intent.putExtra("errorMsg", inner.optString("errorMsg"));
                        if (inner.has("info")) {
                            JSONObject info = inner.optJSONObject("info");
                            String name = info.optString("name");
                            int gender = info.optInt("gender", -1);
                            intent.putExtra("name", name);
                            intent.putExtra("gender", gender);
                        }
                    }
                } catch (Exception e) {
                }
                // The result is RESULT_OK even when parsing failed, in which case the intent
                // carries no extras.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("closeWeb"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("closeWeb"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void accountStatus(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "accountStatus", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                JSONObject data = new JSONObject();
                try {
                    // The status is -1 when the click-permission preference is off. Otherwise it
                    // is 1 if the device has contacts and 0 if it has none.
                    data.put("status", AppPrefs.isClickPermission(getApplicationContext()) ? new ContactsHelper().hasContacts(getApplicationContext()) ? 1 : 0 : -1);
                    sendResult(getCallbackName("accountStatus"), data, 0);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("accountStatus"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("accountStatus"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void doShare(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "doShare", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                // An empty JSON string fails at once. Otherwise share() runs, and its outcome
                // comes back later through reportShareResult on this same callback.
                if (StringUtils.isEmpty(json)) {
                    sendResult(getCallbackName("doShare"), null, 1);
                    return;
                }
                share(json);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("doShare"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("doShare"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    /**
     * Loads the phone contacts on a background thread and replies on the requireContacts callback
     * from the UI thread.
     */
    class ContactsLoadTask extends AsyncTask<Void, Void, ArrayList<Person>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Person> doInBackground(Void... values) {
            ContactsHelper helper = new ContactsHelper();
            return helper.loadContacts(getContentResolver());
        }

        @Override
        protected void onPostExecute(ArrayList<Person> persons) {
            sendContacts(persons);
        }

        protected void sendContacts(ArrayList<Person> persons) {
            super.onPostExecute(persons);
            // No contacts, or a failed load, replies status 2 rather than 1.
            if (persons == null || persons.size() == 0) {
                sendResult(getCallbackName("requireContacts"), null, 2);
                return;
            }
            JSONArray array = new JSONArray();

            try {
                for (Person person : persons) {
                    JSONObject temId = new JSONObject();
                    temId.put("name", person.getTitle());
                    ArrayList<String> phones = person.getFileUrls();
                    // Each entry gets a name, and a phone array only when the contact has numbers.
                    if (phones != null && phones.size() != 0) {
                        JSONArray phoneArray = new JSONArray();
                        for (String mobile : phones) {
                            phoneArray.put(mobile);
                        }
                        temId.put("phone", phoneArray);
                    }
                    array.put(temId);
                }
                JSONObject data = new JSONObject();
                data.put("data", array);
                sendResult(getCallbackName("requireContacts"), data, 0);
            } catch (Exception e) {
            }
        }
    }


    // 在后台缩放、保存并上传选取的图片
    class BitmapSaveTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading dialog on the UI thread. saveBitmap or uploadImage closes it once
            // the save and upload finish.
            showLoadingDialog("");
        }

        @Override
        protected String doInBackground(Bitmap... bms) {
            // saveBitmap does the scaling, saving and uploading right here; the task returns null
            // because the page's reply comes from the upload callback.
            saveBitmap(bms[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            finishSave(path);
        }

        protected void finishSave(String path) {
            super.onPostExecute(path);
        }

    }

    /**
     * A second JavaScript object through which the page hands over its description. It is not
     * passed through authorize.
     */
    public class DescriptionBridge {
        Context context;

        DescriptionBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void getDescription(String description) {
            // Only the first non-empty description is kept, so later calls cannot overwrite it.
            if (StringUtils.isEmpty(BaseJSActivity.this.description)) {
                BaseJSActivity.this.description = description;
            }
        }
    }

    public void downloadQrBackground(final ShareInfo shareInfo) {
        // Downloads the QR background named "q" plus the URL hash plus .png. When that is done, it
        // captures the current web view as a bitmap and compresses it, then stacks the capture and
        // the background in composeQrImage.
        if (StringUtils.isNotEmpty(shareInfo.getDate())) {
            new DownloadTask(shareInfo.getDate(), shareDir, "q" + shareInfo.getDate().hashCode() + ".png",
                    new DownloadTask.DownloadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(long current, long total) {

                        }

                        @Override
                        public void onError(ApiException e) {

                        }

                        @Override
                        public void onComplete(final File result) {
                            // A missing file, a download error or a cancel ends the flow without
                            // opening any share dialog.
                            if (result.exists()) {
                                try {
                                    com.imaging.compress.ImageCompressor.CompressOptions options = new com.imaging.compress.ImageCompressor.CompressOptions();
                                    // The web view capture becomes the top part of the composed
                                    // share image.
                                    com.imaging.compress.ImageCompressor.getInstance().source(CommonUtils.captureWebView(webView)).asBitmap().withOptions(options).compress(
                                            new com.imaging.compress.callback.BitmapCallback() {
                                                @Override
                                                public void onCompressed(final boolean success, final Bitmap bitmap) {
                                                    composeQrImage(shareInfo, result, bitmap);
                                                }
                                            });
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }
            ).execute();
        }
    }

    /**
     * Draws the scaled web capture on top and the background below, then adds a QR code and ends
     * in saveAndShare. Any exception stops the flow with no dialog.
     */
    private void composeQrImage(ShareInfo shareInfo, File result, Bitmap bitmap) {
        try {
            Bitmap backBitmap = BitmapFactory.decodeFile(result.getAbsolutePath());
            // The capture is scaled to the background's width. For example, a 750x1000 background
            // and a 1080x1920 capture give a scale of about 0.694, a 750x1333 top part and a
            // 750x2333 canvas.
            float scale = (float) backBitmap.getWidth() / (float) bitmap.getWidth();
            Bitmap topBitmap = ImageUtils.scaleBitmap(bitmap, scale);
            int w = backBitmap.getWidth();
            int h = backBitmap.getHeight() + topBitmap.getHeight();
            Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap
                    .Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Rect src = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
            Rect dst = new Rect(src);
            canvas.drawBitmap(topBitmap, src, dst, null);

            // The QR code is a 220-pixel square, placed 30 pixels from the right edge and centred
            // vertically inside the background part.
            int qrSize = 220;
            src = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
            dst = new Rect(0, topBitmap.getHeight(), w, h);
            canvas.drawBitmap(backBitmap, src, dst, null);

            if (!TextUtils.isEmpty(shareInfo.getAuthor())) {
                bitmap = CodeUtils.createImage(shareInfo.getAuthor(), qrSize, qrSize, null);
                // With a 1000-pixel-high background, offsetY is (1000-220)/2 = 390, so the code
                // starts 390 pixels below the top of the background.
                int offsetY = (backBitmap.getHeight() - qrSize) / 2;
                src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                dst = new Rect(w - qrSize - 30, offsetY + topBitmap.getHeight(), w - 30, offsetY + topBitmap.getHeight() + qrSize);
                canvas.drawBitmap(bitmap, src, dst, null);
                saveAndShare(shareInfo, newBitmap);
            } else if (!TextUtils.isEmpty(shareInfo.getVersion())) {
                // When the page sent a QR image URL instead of QR text, drawQrOnImage downloads it
                // and draws it at the same spot, then saves and shares.
                drawQrOnImage(shareInfo, topBitmap, backBitmap, newBitmap, canvas);
            } else {
                saveAndShare(shareInfo, newBitmap);
            }
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void getUser(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "getUser", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                UserAccount userProfile = MyApplication.getInstance().getAccount();
                JSONObject data = new JSONObject();
                try {
                    // The uid goes out as a string, and "tok" is a salted MD5 of the uid joined
                    // with the auth token, so the raw token is not given to the page.
                    data.put("uid", userProfile.getUserId() + "");
                    data.put("tok", CryptoUtils.md5Salted(userProfile.getUserId() + userProfile
                            .getAuthToken()));
                    data.put("udid", DeviceInfo.getUdid(getApplicationContext()));
                    City city = AppPrefs.getCityInfo(getApplicationContext());
                    // cityId is added only when a city is stored and its code is non-zero.
                    if (city != null && city.getCode() != 0) {
                        data.put("cityId", city.getCode() + "");
                    }
                    sendResult(getCallbackName("getUser"), data, 0);
                } catch (Exception e) {
                    sendResult(getCallbackName("getUser"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("getUser"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("getUser"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }

        });
    }


    @JavascriptInterface
    public void getBrowsingCakeHistory(final String json) {
        authorize(decodeJson(json), "getBrowsingCakeHistory", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                // With no browsing history, "items" is an empty string instead of an array.
                JSONArray cakeItems = AppPrefs.getBrowsingCake();
                JSONObject object = new JSONObject();
                try {
                    object.put("items", null == cakeItems ? "" : cakeItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                sendResult(getCallbackName("getBrowsingCakeHistory"), object, 0);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("getBrowsingCakeHistory"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("getBrowsingCakeHistory"), null, auth ? 3 : 2);
            }
        });
    }


    //本地二维码合成
    public void drawQrOnImage(final ShareInfo shareInfo, final Bitmap topBitmap,
                              final Bitmap backBitmap, final Bitmap newBitmap, final Canvas canvas) {
        // Downloads the QR image and draws it onto the canvas that composeQrImage already filled.
        // Error, cancel and completion all end in saveAndShare, so the share happens even without
        // the QR code.
        new DownloadTask(shareInfo.getVersion(), shareDir, "q" + shareInfo.getVersion().hashCode() + ".png",
                new DownloadTask.DownloadListener() {
                    @Override
                    public void onStart() {
                        if (!isFinishing()) {
                            showLoadingDialog("请稍候...");
                        }
                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }

                    @Override
                    public void onError(ApiException e) {
                        // The loading dialog is closed first, so it doesn't stay open when the
                        // activity is finishing.
                        dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        saveAndShare(shareInfo, newBitmap);
                    }

                    @Override
                    public void onComplete(File result) {
                        dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        try {
                            FileInputStream fileInputStream = new FileInputStream(result);
                            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                            fileInputStream.close();
                            // The downloaded code is scaled to exactly 220x220 pixels; for
                            // example, a 440x440 image is scaled by 0.5 on both axes.
                            int oldWidth = bitmap.getWidth();
                            int oldHeight = bitmap.getHeight();
                            int qrSize = 220;
                            Matrix matrix = new Matrix();
                            float scaleWidth = ((float) qrSize) / oldWidth;
                            float scaleHeight = ((float) qrSize) / oldHeight;
                            matrix.postScale(scaleWidth, scaleHeight);
                            bitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
                            int offsetY = (backBitmap.getHeight() - qrSize) / 2;
                            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            // The target rectangle uses the same 30-pixel right margin and
                            // vertical centring as composeQrImage, with the top part's height
                            // added as an offset.
                            Rect dst = new Rect(backBitmap.getWidth() - qrSize - 30, offsetY + topBitmap.getHeight(), backBitmap.getWidth() - 30, offsetY + topBitmap.getHeight() + qrSize);
                            canvas.drawBitmap(bitmap, src, dst, null);
                        } catch (Exception e) {
                        }
                        // A decode or draw failure is swallowed, and the composed image is still
                        // saved and shared.
                        saveAndShare(shareInfo, newBitmap);
                    }

                    @Override
                    public void onCancel() {
                        dismissLoading();
                        showShortToast("已经取消");
                        if (isFinishing()) {
                            return;
                        }
                        saveAndShare(shareInfo, newBitmap);
                    }
                }
        ).execute();
    }


    private void saveAndShare(ShareInfo shareInfo, Bitmap bitmap) {
        // The composed image is written as a PNG at quality 100, named after the current time in
        // milliseconds.
        String path = Environment.getExternalStorageDirectory().toString() + "/365Shengri/share";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(path, fileName);
        try {
            file.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
        }
        path = path + File.separator + fileName;
        // The saved path goes into the summary so sendText can attach it when a system share is
        // chosen.
        shareInfo.setSummary(path);
        // The bitmap is recycled here, after the PNG has been written, so it must not be drawn
        // again.
        bitmap.recycle();
        showShareDialog(shareInfo);
    }

    public void downloadThumb(final ShareInfo shareInfo) {
        // The file name is "t" plus the URL hash plus .jpg.
        if (StringUtils.isNotEmpty(shareInfo.getImage())) {
            new DownloadTask(shareInfo.getImage(), shareDir, "t" + shareInfo.getImage().hashCode() + ".jpg",
                    new DownloadTask.DownloadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(long current, long total) {

                        }

                        @Override
                        public void onError(ApiException e) {
                            // An error leaves the remote URL in the image field and follows the
                            // same chain as success: a timeline share with a background goes on to
                            // the background, otherwise the dialog opens unless downloadImage will
                            // open it.
                            if (shareInfo.getThumbnail().contains(platformWeixinTimeline) && !TextUtils
                                    .isEmpty(shareInfo.getDate())) {
                                downloadQrBackground(shareInfo);
                            } else if (StringUtils.isEmpty(shareInfo.getSubtitle())) {
                                showShareDialog(shareInfo);
                            }
                        }

                        @Override
                        public void onComplete(File result) {
                            // On success the image field is replaced by the local file path, so
                            // ShareUtil gets a file instead of a URL.
                            if (result.exists()) {
                                shareInfo.setImage(result.getAbsolutePath());
                            }
                            if (shareInfo.getThumbnail().contains(platformWeixinTimeline) && !TextUtils
                                    .isEmpty(shareInfo.getDate())) {
                                downloadQrBackground(shareInfo);
                            } else if (StringUtils.isEmpty(shareInfo.getSubtitle())) {
                                showShareDialog(shareInfo);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }
            ).execute();
        }
    }

    @JavascriptInterface
    public void payOrder(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "payOrder", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    JSONObject params = getParamsObject(json);
                    // The orderId is saved before validation, so even the early failure replies
                    // carry the order the page asked about.
                    orderId = params.optString("orderId");
                    String payType = params.optString("type");
                    JSONObject payMsg = params.optJSONObject("params");
                    // A missing type or a missing params object is reported as a failed payment
                    // through notifyPayResult, not through a status-only reply.
                    if (TextUtils.isEmpty(payType) || payMsg == null) {
                        notifyPayResult(false);
                        return;
                    }

                    // The type string picks the payment channel; Alipay and WeChat results come
                    // back through payHandler and through onNewIntent or the broadcast. Any
                    // unknown type fails at once.
                    if (payType.equals("Alipay")) {
                        startAlipay(payMsg);
                    } else if (payType.equals("UnionPay")) {
                        startUnionPay(payMsg);
                    } else if (payType.equals("WeixinPay")) {
                        startWeixinPay(payMsg);
                    } else {
                        notifyPayResult(false);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed() {
                // This method's onFailed replies status 2, while other bridge methods reply 1.
                sendResult(getCallbackName("payOrder"), null, 2);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("payOrder"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    private void notifyPayResult(boolean success) {
        // Replies on the payOrder callback: payRet is 0 or -1 and the status is 0 or 1, both taken
        // from the success flag.
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", orderId);
            data.put("payRet", success ? 0 : -1);
            // payRet	int	0：成功，-1：失败
            sendResult(getCallbackName("payOrder"), data, success ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startAlipay(final JSONObject params) {
        // payV2 is called on a new thread, and its result Map is posted to payHandler so the page
        // is told on the handler's thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BaseJSActivity.this);
                Map<String, String> result = alipay.payV2(params.optString("param"), true);
                Message msg = new Message();
                msg.what = payMessageWhat;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void startUnionPay(JSONObject params) {
        // Only the page's "param" string goes to the UnionPay plugin, together with fixed
        // arguments.
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, params.optString("param"), "00");
    }

    private void startWeixinPay(JSONObject params) {
        // Without WeChat installed, only a toast is shown; the page gets no payment reply.
        if (!WeChatShareHelper.getInstance(getApplicationContext()).isWeChatInstalled()) {
            showShortToast("未安装微信，请切换支付方式");
            return;
        }
        String requestId = params.optString("request_id");
        String prepayId = params.optString("prepayid");
        String appId = params.optString("appid");
        String partnerId = params.optString("partnerid");
        String nonceStr = params.optString("noncestr");
        String timeStamp = params.optString("timestamp");
        String packageValue = params.optString("package");
        String sign = params.optString("sign");
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.packageValue = packageValue;
        request.sign = sign;
        // The request is sent through a new API instance. The result reaches the page through
        // onNewIntent or the weixinpayresult broadcast, both of which call notifyPayResult.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.sendReq(request);
    }

    @JavascriptInterface
    public void openWeixin(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "openWeixin", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    Intent intent = new Intent();
                    // WeChat's launcher activity is opened by its component name. If it is not
                    // installed, startActivity throws and the page gets status 1.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    sendResult(getCallbackName("openWeixin"), null, 0); // 启动微信
                } catch (Exception e) {
                    sendResult(getCallbackName("openWeixin"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("openWeixin"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("openWeixin"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void payView(String json) {
        //{"orderId": 预支付订单id, "totalFee":价格,"goodsName":商品名称,"goodsImg":商品图片}
        final JSONObject object = decodeJson(json);
        authorize(object, "payView", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    JSONObject payParam = getParamsObject(json);
                    // Stores the orderId so the payview broadcast reply can carry it, then opens
                    // the store pay screen with the name and price.
                    orderId = payParam.optString("orderId");
                    String totalFee = payParam.optString("totalFee");
                    String goodsName = payParam.optString("goodsName");
                    String goodsImg = payParam.optString("goodsImg");
                    Intent intent = new Intent(BaseJSActivity.this, StorePayActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("name", goodsName);
                    intent.putExtra("price", totalFee);
                    startActivity(intent);
                    // Status 0 here only means the pay screen opened; the payment outcome arrives
                    // later through the com.octinn.payview broadcast.
                    sendResult(getCallbackName("payView"), null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(getCallbackName("payView"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("payView"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("payView"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result first goes to the share helpers and the Weibo client, so their login and
        // share flows can finish no matter which request code is used.
        if (shareHelper != null) {
            shareHelper.onSnsActivityResult(requestCode, resultCode, data);
            shareHelper.onWeiboActivityResult(requestCode, resultCode, data);
        }
        if (sinaSns != null) {
            sinaSns.onActivityResult(requestCode, resultCode, data);
        }

        // Request code 0 carries a chosen city. Its name and code go to the chooseCity callback,
        // and a cancel or missing data gives status 1.
        if (requestCode == 0) {
            // 返回城市信息
            if (resultCode == RESULT_OK && data != null) {
                City currentCity = (City) data.getSerializableExtra("city");
                JSONObject object = new JSONObject();
                try {
                    object.put("cityName", currentCity.getName());
                    object.put("cityId", currentCity.getCode());
                    sendResult(getCallbackName("chooseCity"), object, 0);
                } catch (Exception e) {
                }
            } else {
                sendResult(getCallbackName("chooseCity"), null, 1);
            }
        }

        /**
         * 拍照或从相册选取后，不需要编辑时直接处理，需要编辑时先裁剪
         */
        if (requestCode == 2) {
            // Without editing, the capture file is decoded even if the camera was cancelled; a
            // missing file decodes to null and saveBitmap reports the failure.
            if (!cropEdit) {
                try {
                    new BitmapSaveTask().execute(BitmapFactory.decodeFile(imagePath));
                } catch (Exception e) {
                    sendResult(getCallbackName("chooseImage"), null, 1);
                }
                return;
            }
            // Cropping needs both a successful capture and a stored path before cropImage is
            // called.
            if (resultCode != RESULT_OK || !StringUtils.isNotEmpty(imagePath)) {
                sendResult(getCallbackName("chooseImage"), null, 1);
                return;
            }
            // 根据图片
            Uri path = Uri.fromFile(new File(imagePath));
            // 剪裁图片
            cropImage(path, true);
        }

        if (requestCode == 3) {
            if (!cropEdit) {
                try {
                    // A picked image is read through the content resolver. A null intent fails
                    // inside the try block and replies status 1.
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    Bitmap picked;
                    try {
                        picked = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    new BitmapSaveTask().execute(picked);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(getCallbackName("chooseImage"), null, 1);
                }
                return;
            }
            // The crop path needs the picked Uri, so a missing intent fails here.
            if (data == null) {
                sendResult(getCallbackName("chooseImage"), null, 1);
                return;
            }
            cropImage(data.getData(), true);
        }

        // Code 4 is the crop started with returnData true. The cropped bitmap comes back in the
        // extras under "data" and goes to BitmapSaveTask.
        if (requestCode == 4) {
            if (data == null) {
                sendResult(getCallbackName("chooseImage"), null, 1);
                return;
            }
            Bundle cropData = data.getExtras();
            if (cropData == null) {
                sendResult(getCallbackName("chooseImage"), null, 1);
                return;
            }
            Bitmap bitmap = cropData.getParcelable("data"); // 传回来的
            new BitmapSaveTask().execute(bitmap);
        } else if (requestCode == 5) {
            // Code 5 is the crop that wrote to imagePath, so the file must exist before it is
            // decoded.
            if (!StringUtils.isNotEmpty(imagePath)) {
                sendResult(getCallbackName("chooseImage"), null, 1);
                return;
            }
            if (!new File(imagePath).exists()) {
                sendResult(getCallbackName("chooseImage"), null, 1);
                return;
            }
            new BitmapSaveTask().execute(BitmapFactory.decodeFile(imagePath));
        }
        if (requestCode == 7) {
            // 银联交易通知
            if (data == null) {
                return;
            }
            // The pay_result string is compared ignoring case. Only "success" also sets the
            // activity result to RESULT_OK, and any other value than the three listed gets no
            // reply.
            String retString = data.getExtras().getString("pay_result");
            if (retString.equalsIgnoreCase("success"))
            {
                // "支付成功！"，
                showShortToast("付款成功");
                setResult(RESULT_OK, data);
                notifyPayResult(true);
            } else if (retString.equalsIgnoreCase("fail"))
            {
                // "支付失败！"
                notifyPayResult(false);
            } else if (retString.equalsIgnoreCase("cancel"))
            {
                // "用户取消了支付"
                notifyPayResult(false);
            }
        }
    }


    @JavascriptInterface
    public void getNoticeSwitch(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "getNoticeSwitch", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                // The push preference is reported as "promotion" 1 or 0; an exception gives no
                // reply.
                boolean isPushOn = AppPrefs.isPushOn(MyApplication.getInstance().getApplicationContext());
                int subscription = isPushOn ? 1 : 0;
                JSONObject data = new JSONObject();
                try {
                    data.put("promotion", subscription);
                    sendResult(getCallbackName("getNoticeSwitch"), data, 0);
                } catch (Exception ae) {

                }

            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("getNoticeSwitch"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("getNoticeSwitch"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void setNoticeSwitch(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "setNoticeSwitch", new JsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAccepted() {
                try {
                    JSONObject params = getParamsObject(json);
                    // Only keys present in the request change a setting, so a request with just
                    // "strategy" leaves the push switch as it was.
                    if (params.has("promotion")) {
                        int pushOn = params.optInt("promotion");
                        AppPrefs.setPushOn(getApplicationContext(), pushOn == 1);
                    }

                    if (params.has("strategy")) {
                        int pushStrategy = params.optInt("strategy");
                        AppPrefs.setPushStrategy(getApplicationContext(), pushStrategy == 1);
                    }

                    // The syncing flag is set to false before the upload and to true only when the
                    // server accepts it.
                    AppPrefs.setNoticeSyncing(getApplicationContext(), false);
                    BirthdayApi.updateDeviceSettings(new ResultCallback<ParamRequest>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(ApiException e) {
                            AppPrefs.setNoticeSyncing(getApplicationContext(), false);
                        }

                        @Override
                        public void onResult(int ret, ParamRequest result) {
                            AppPrefs.setNoticeSyncing(getApplicationContext(), true);
                        }
                    });

                    // The page gets status 0 once the local settings are saved, without waiting
                    // for the server call.
                    sendResult(getCallbackName("setNoticeSwitch"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallbackName("setNoticeSwitch"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("setNoticeSwitch"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("setNoticeSwitch"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void checkAlarm(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "checkAlarm", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    JSONArray params = getParamsArray(json);
                    JSONObject result = new JSONObject();
                    // Each key in the array maps to 1 if a web alarm with that key is stored and 0
                    // if not. A non-string entry throws and ends the call with no reply.
                    for (int i = 0; i < params.length(); i++) {
                        String key = params.getString(i);
                        boolean v = AppPrefs.containsWebAlarm(getApplicationContext(), key);
                        result.put(key, v ? 1 : 0);
                    }
                    sendResult(getCallbackName("checkAlarm"), result, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("checkAlarm"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("checkAlarm"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }
    /**
     * Opens the gallery with request code 3. onActivityResult either saves the image directly or
     * sends it through cropImage.
     */
    public void pickImage() {
        Intent intent = new Intent(
                Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            // Without a gallery app, the user sees a toast and the page gets a failure on the
            // chooseImage callback.
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            showShortToast("没有找到相册相关可用程序");
            sendResult(getCallbackName("chooseImage"), null, 1); // 上传图片
        }
    }

    /**
     * Every share outcome goes to the doShare callback with the platform key as "type".
     */
    public void reportShareResult(boolean success, String key) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult(getCallbackName("doShare"), result, success ? 0 : 1);
        // Analytics get one attribute whose name is the platform key and whose value is "0" for
        // success or "1" for failure.
        if (StringUtils.isNotEmpty(umengEventId)) {
            Map<String, String> attr = new HashMap<String, String>();
            attr.put(key, success ? "0" : "1");
            MobclickAgent.onEvent(getApplicationContext(), umengEventId, attr);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered so no broadcast reaches the destroyed activity. Pending
        // handler messages are dropped before the web view is released.
        unregisterReceiver(loginReceiver);
        clearHandlers();
        releaseWebView();
    }

    private void releaseWebView() {
        if (webView != null) {
            // The web view is detached from its parent before destroy, then the field is set to
            // null, which payHandler and loginReceiver check for.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
        System.gc();
    }

    private void clearHandlers() {
        try {
            // Uses reflection over the runtime class's declared fields. For each Handler field,
            // all pending callbacks and messages are removed, but only if the handler runs on the
            // main looper.
            Field[] fields = this.getClass().getDeclaredFields();
            if (null == fields || 0 >= fields.length) {
                return;
            }
            for (Field f : fields) {
                f.setAccessible(true);
                if (Handler.class.isAssignableFrom(f.getType())) {
                    Handler handler = (Handler) f.get(this);
                    // A handler on another looper, or a null field, is left as it is.
                    if (null != handler && handler.getLooper() == Looper.getMainLooper()) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    f.setAccessible(false);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void umengEvent(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "umengEvent", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {

                    JSONObject jsonObject = getParamsObject(json);
                    String eventId = jsonObject.optString("eventId");
                    String label = jsonObject.optString("label");
                    JSONObject attributes = jsonObject.optJSONObject("attributes");
                    Map<String, String> data = new HashMap<String, String>();
                    // Each attribute value is turned into a string so it fits the analytics map.
                    if (attributes != null) {
                        @SuppressWarnings("unchecked")
                        Iterator<String> keys = attributes.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String v = attributes.optString(key);
                            data.put(key, v);
                        }
                    }

                    // The richest form wins: attributes first, then a label, and otherwise a bare
                    // event; for example, a request with both attributes and a label logs only the
                    // attributes.
                    if (data.size() > 0) {
                        MobclickAgent.onEvent(getApplicationContext(), eventId, data);
                    } else if (StringUtils.isNotEmpty(label)) {
                        MobclickAgent.onEvent(getApplicationContext(), eventId, label);
                    } else {
                        MobclickAgent.onEvent(getApplicationContext(), eventId);
                    }

                    sendResult(getCallbackName("umengEvent"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallbackName("umengEvent"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("umengEvent"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("umengEvent"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void OIEvent(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "OIEvent", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    JSONObject jsonObject = getParamsObject(json);
                    String eventId = jsonObject.optString("eventId");
                    String category = jsonObject.optString("category");
                    JSONObject params = jsonObject.optJSONObject("params");
                    HashMap<String, String> data = new HashMap<String, String>();
                    if (params != null) {
                        // All values in params become strings before they are recorded under the
                        // event id and category.
                        Iterator iterator = params.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            data.put(key, params.optString(key));
                        }
                    }
                    // The event is recorded first, then the persisted events are reported in the
                    // background.
                    StatManager.getInstance().onEventWithMap(getApplicationContext(), eventId, category, data);
                    StatManager.getInstance().reportPersistedAsync();
                    sendResult(getCallbackName("OIEvent"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallbackName("OIEvent"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("OIEvent"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("OIEvent"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void openSysWeb(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "openSysWeb", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    JSONObject params = getParamsObject(json);
                    String url = params.optString("url");
                    // An empty URL opens nothing but still replies status 0; a URL no app can open
                    // throws and gives no reply.
                    if (StringUtils.isNotEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    sendResult(getCallbackName("openSysWeb"), null, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("openSysWeb"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("openSysWeb"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void delAlarm(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "delAlarm", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                try {
                    JSONArray params = getParamsArray(json);
                    ArrayList<String> aps = new ArrayList<String>();
                    for (int i = 0; i < params.length(); i++) {
                        aps.add(params.optString(i));
                    }
                    // The JSON object from removeWebAlarms is passed back to the page unchanged.
                    JSONObject data = AppPrefs.removeWebAlarms(aps);
                    sendResult(getCallbackName("delAlarm"), data, 0);
                } catch (Exception e) {
                    sendResult(getCallbackName("delAlarm"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("delAlarm"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("delAlarm"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void requireContacts(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "requireContacts", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                // An analytics event is logged, then contacts load in ContactsLoadTask, which
                // sends the reply.
                MobclickAgent.onEvent(getApplicationContext(), "loanUse");
                ContactsLoadTask task = new ContactsLoadTask();
                task.execute();
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("requireContacts"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("requireContacts"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    @JavascriptInterface
    public void loadUserSetting(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "loadUserSetting", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                // A user who is not logged in, or a device without a network, gets status 1
                // without any fetch being started.
                if (!isLoggedIn() || !isNetworkAvailable()) {
                    sendResult(getCallbackName("loadUserSetting"), null, 1);
                    return;
                }
                UserSettingSync userSettingSync = new UserSettingSync(BaseJSActivity.this);
                userSettingSync.fetchSettings();
                // Status 0 only means the fetch was started; the page is not told when the
                // settings arrive.
                sendResult(getCallbackName("loadUserSetting"), null, 0);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("loadUserSetting"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("loadUserSetting"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    // 开启录制 和 关闭录音
    @JavascriptInterface
    public void startVoiceRecord(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "startVoiceRecord", new JsCallback() {
            @Override
            public void onStart() {
                // Clears any abandon flag left by a previous stopVoiceRecord, so the new recording
                // is uploaded by default.
                voiceAbandoned = false;
            }

            @Override
            public void onAccepted() {
                try {
                    JSONObject param = getParamsObject(json);
                    // The length defaults to 15 seconds and the warning time is fixed at 10
                    // seconds.
                    int maxSeconds = param.optInt("length", 15);
                    voiceRecorder = new TimedAudioRecorder(BaseJSActivity.this);
                    voiceRecorder.setMaxSeconds(maxSeconds);
                    voiceRecorder.setWarnSeconds(10);
                    // The file name is the current time in milliseconds with an .m4a extension.
                    voiceRecorder.start("" + System.currentTimeMillis(), 1, 3, ".m4a",
                            new TimedAudioRecorder.RecordCallback() {
                                @Override
                                public void onStart() {
                                    // The recorder's own start event sends the page status 0 on
                                    // the startVoiceRecord callback.
                                    sendResult(getCallbackName("startVoiceRecord"), null, 0);
                                }

                                @Override
                                public void onError(String message) {
                                    sendResult(getCallbackName("startVoiceRecord"), null, 1);
                                }

                                @Override
                                public void onWarning() {
                                }

                                @Override
                                public void onTick(int seconds) {
                                }

                                @Override
                                public void onAmplitude(int amplitude) {
                                }

                                @Override
                                public void onFinished(File toUpload, int seconds) {
                                    // 上传录音文件
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // A missing output file reports failure on the start callback,
                                    // while the upload result goes to the stop callback.
                                    if (toUpload == null || !toUpload.exists()) {
                                        sendResult(getCallbackName("startVoiceRecord"), null, 1);
                                        return;
                                    }
                                    // When the page abandoned the recording, the finished file is
                                    // not uploaded and the stop callback gets status 1.
                                    if (voiceAbandoned) {
                                        sendResult(getCallbackName("stopVoiceRecord"), null, 1);
                                        return;
                                    }
                                    // The recording is uploaded, and the page receives its URL on
                                    // the stopVoiceRecord callback with status 0.
                                    QiniuUploader.uploadImageWithDefaultKey(getApplicationContext(), 2, toUpload.getAbsolutePath(), new ResultCallback<QiniuUploadResp>() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onError(ApiException e) {
                                            sendResult(getCallbackName("startVoiceRecord"), null, 1);
                                        }

                                        @Override
                                        public void onResult(int ret, QiniuUploadResp result) {
                                            JSONObject resp = new JSONObject();
                                            try {
                                                resp.put("url", result.getUrl());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            sendResult(getCallbackName("stopVoiceRecord"), resp, 0);
                                        }
                                    });
                                }
                            });
                } catch (Exception e) {
                    sendResult(getCallbackName("startVoiceRecord"), null, 1);
                }
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("startVoiceRecord"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("startVoiceRecord"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }

    /**
     * Shared between stopVoiceRecord, which sets it, and the onFinished callback in
     * startVoiceRecord, which checks it before uploading.
     */
    private boolean voiceAbandoned = false;

    @JavascriptInterface
    public void stopVoiceRecord(String json) {
        final JSONObject object = decodeJson(json);
        authorize(object, "stopVoiceRecord", new JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                JSONObject param = getParamsObject(json);
                // abandon=1 only sets the flag and leaves the recorder running; the file is thrown
                // away when onFinished sees the flag.
                boolean abandon = param.optInt("abandon", 0) == 1;
                if (abandon) {
                    voiceAbandoned = true;
                } else {
                    voiceAbandoned = false;
                    try {
                        // Without abandon, the recorder is cancelled. If no recording was ever
                        // started the field is null, so the call throws and the page gets status
                        // 1.
                        voiceRecorder.cancel();
                    } catch (Exception e) {
                        sendResult(getCallbackName("stopVoiceRecord"), null, 1);
                        return;
                    }
                }
                sendResult(getCallbackName("stopVoiceRecord"), null, 0);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("stopVoiceRecord"), null, 1);
            }

            @Override
            public void onDecided(boolean auth) {
                sendResult(getCallbackName("stopVoiceRecord"), null, auth ? 3 : 2); // 回调操作未授权了 2
            }
        });
    }
}
