/*
 * Bridges a WebView page to native features. Each @JavascriptInterface method passes its params
 * string to handleRequest with a JsCallback, then answers the page through sendResult on the
 * callback named after that method, with 0 on success and 1 on failure. Work that outlives the
 * call (camera, gallery and crop results, downloads, uploads, account binding, share and pay
 * outcomes) returns through onActivityResult, listener callbacks or the receiver registered in
 * onActivityCreated, and those answer the same named callbacks. Fields carry state between these
 * steps: imagePath and editImage for images, orderId for payment, shareHelper for sharing,
 * bindingInProgress for the WeChat code exchange, and voiceRecorder and abandonRecord for
 * recording. Sharing turns page params into a ShareInfo, downloads its images, may compose a
 * poster with a QR code, and then dispatches by platform key.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.talnedor.analytics.StatManager;
import com.talnedor.device.DeviceInfo;
import com.talnedor.tlpzbw.JavaScriptToolsActivity.JsCallback;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.StorePayActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.CityDatabase;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.entity.City;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.SnsAccount;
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
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.UserSettingSync;
import com.talnedor.tlpzbw.wxapi.WXEntryActivity;
import com.imaging.compress.ImageCompressor;
import com.imaging.compress.callback.BitmapCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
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

/**
 * Base Fragment interacting with js.
 */
public class BaseJSFragment extends JavaScriptToolsFragment {

    /**
     * Folder for downloaded share images (picture, thumbnail, poster background, QR). Each file is
     * named from the hashCode of its URL, so the same URL always maps to the same file name.
     */
    private final static String shareDir = Environment.getExternalStorageDirectory().toString() + "/365shengri/share/";
    /**
     * Created anew by each share() call and wired to shareListener. shareItem dereferences it, so
     * it relies on share() having run first. onActivityResult forwards to it only when it is
     * non-null.
     */
    private ShareUtil shareHelper;
    /**
     * takePhoto sets this to the full path of the camera output file. It is read back when request
     * codes 2 and 5 return, and cropImage uses it as the output when onlyLocally is false.
     */
    private String imagePath;
    /**
     * Decides whether a chosen image is cropped before upload. Only chooseImage params that
     * contain "edit" change it, so a request without that key reuses the previous value. It starts
     * as false.
     */
    boolean editImage = false;
    /**
     * Order id from the last payView call. The receiver echoes it to the page together with the
     * pay result broadcast.
     */
    private String orderId;
    /**
     * Recorder from the latest startVoiceRecord, which stopVoiceRecord cancels. It is null until a
     * recording has been started.
     */
    private TimedAudioRecorder voiceRecorder;
    /**
     * Created and registered in onActivityCreated. thirdBound sends the WeChat auth request
     * through it.
     */
    IWXAPI wxApi;
    /**
     * The share type keys are compared with the page's "type" param in shareItem. Two of them,
     * weixin and weixin_timeline, are also names the receiver reports back through
     * sendShareResult.
     */
    private final String weixinKey = "weixin";
    private final String weixinTimelineKey = "weixin_timeline";
    private final String qqKey = "qq";
    private final String qzoneKey = "qzone";
    private final String weiboKey = "weibo";
    private final String txWeiboKey = "txweibo";
    private final String renrenKey = "renren";
    private final String smsKey = "sms";
    /**
     * Client for the "sina" binding in thirdBound. It is created in onActivityCreated and receives
     * every onActivityResult, so its login flow can finish.
     */
    private ShareBase sinaClient = null;
    /**
     * Guards defaultCallback: a code that arrives while a token exchange is running is dropped.
     * Both the result and the error callback clear it.
     */
    private boolean bindingInProgress = false;
    /**
     * Taken from thirdBound's "force" param. When it is true, an existing binding of the same kind
     * is not returned and a new authorisation starts.
     */
    private boolean forceBind = false;
    /**
     * stopVoiceRecord sets this when abandon is 1. The finished recording is then not uploaded,
     * and the stop callback gets 1. startVoiceRecord clears it.
     */
    private boolean abandonRecord = false;

    //从js/html中传回来的描述
    public String description;

    //umeng对应的eventId
    public String umengEventId;

    /**
     * Forwards ShareUtil outcomes to the page's doShare callback. platformName turns the number
     * into a name: 2 becomes "qq", and any unmapped number becomes "other".
     */
    ShareUtil.ShareResultListener shareListener = new ShareUtil.ShareResultListener() {
        @Override
        public void onShareSuccess(int platform) {
            sendShareResult(true, platformName(platform));
        }

        @Override
        public void onShareFailure(int platform) {
            sendShareResult(false, platformName(platform));
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The API must be registered with the app id before thirdBound can send the auth request
        // through it.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        sinaClient = ShareFactory.getInstance(getActivity(), 0);
        // One receiver serves four actions: login (reloads the page), share result, pay result and
        // WeChat auth code. onDestroy unregisters it.
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.octinn.login");
        loginFilter.addAction("com.octinn.shareresult");
        loginFilter.addAction("com.octinn.payview");
        loginFilter.addAction("com.octinn.weixin");
        // From Android 13 (TIRAMISU), RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from
        // this app. Earlier versions instead require senders to hold
        // Broadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(loginReceiver, loginFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(loginReceiver, loginFilter, Broadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Copies the "content" param to the clipboard and shows the optional "toast" text. Empty
     * content returns without sending anything to the page, and an exception answers 1.
     */
    @JavascriptInterface
    public void clip(final String params) {
        // The JsCallback follows the pattern every bridge method here uses: onAccepted does the
        // work and answers 0 or 1, onDecided answers 3 when agree is true and 2 when it is false,
        // and onFailed answers 1.
        handleRequest(decodeParams(params), "clip", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONObject paramsJson = getParamsObject(params);
                    String content = paramsJson.optString("content");
                    String toast = paramsJson.optString("toast");
                    if (TextUtils.isEmpty(content))
                        return;
                    // Above API 11 the content ClipboardManager is used, with the content also
                    // serving as the clip label. API 11 itself takes the older text manager path,
                    // because the test is strictly greater.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        android.content.ClipboardManager c = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        c.setPrimaryClip(android.content.ClipData.newPlainText(content, content));
                    } else {
                        android.text.ClipboardManager c = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        c.setText(content);
                    }
                    if (StringUtils.isNotEmpty(toast)) {
                        showToast(toast);
                    }
                    // The page gets 0 whether or not a toast was shown.
                    sendResult(getCallback("clip"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("clip"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("clip"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("clip"), null, 1);
            }
        });
    }

    /**
     * Skips handleRequest. params is URL-decoded as UTF-8 into a URI and opened by an implicit
     * intent that carries only that data. Every failure, including no matching activity, is
     * swallowed, and the page never gets a result.
     */
    @JavascriptInterface
    public void gotoUriAction(final String params) {
        // The launch is posted to a Handler created on the calling thread instead of running
        // inline.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(URLDecoder.decode(params, "utf-8")));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Starts the camera with request code 2 and asks it to write a timestamped .jpg under external
     * storage's tlpzbw/images. onActivityResult finds that file through imagePath.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // imagePath first holds the folder. After the File is built, "/" and the file name are
        // appended, so it ends as the full path, e.g. .../tlpzbw/images/<yyyyMMddHHmmss>.jpg.
        imagePath = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/images";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = sdf.format(new Date()) + ".jpg";
        File cameraFolder = new File(imagePath);
        // The folder is created on first use. Without it the camera would have nowhere to write
        // the output file.
        if (!cameraFolder.exists())
            cameraFolder.mkdirs();
        File imageFile = new File(imagePath, fileName);
        imagePath = imagePath + "/" + fileName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(imageFile));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, 2);
    }

    /**
     * Starts the image flow. The optional "edit" param sets editImage, then a two-item dialog
     * picks the camera (takePhoto, code 2) or the gallery (pickImage, code 3). The final answer,
     * {"images":[url]} or 1, reaches chooseImage later from uploadImage, saveBitmap or the
     * branches in onActivityResult.
     */
    @JavascriptInterface
    public void chooseImage(final String params) {
        handleRequest(decodeParams(params), "chooseImage", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONObject json = getParamsObject(params);
                    // Only an "edit" key changes editImage: 1 turns cropping on and any other
                    // value turns it off. A parse error leaves the previous value in place.
                    if (json.has("edit")) {
                        int editType = json.optInt("edit");
                        editImage = (editType == 1);
                    }
                } catch (Exception e) {

                }

                DialogUtils.showListDialog(getActivity(), "选择", new String[]{"拍照", "从相册选取"}, new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int idx) {
                        // Index 0 is the first entry (camera) and index 1 the second (gallery).
                        // Any other index starts neither.
                        if (idx == 0) {
                            takePhoto();
                        } else if (idx == 1) {
                            pickImage();
                        }
                    }

                });
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("chooseImage"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("chooseImage"), null, 1);
            }
        });
    }

    /**
     * Logs the page's session into the app. It saves tok and uid, cancels pending API requests and
     * fetches the user. A null fetch result returns without answering the page.
     */
    @JavascriptInterface
    public void login(final String params) {
        handleRequest(decodeParams(params), "login", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONObject paramsJson = getParamsObject(params);
                    String uid = paramsJson.optString("uid");
                    String tok = paramsJson.optString("tok");
                    AppPrefs.saveToken(getActivity(), tok, uid);
                    BirthdayApi.cancelRequests();
                    BirthdayApi.fetchUser(uid, new ResultCallback<LoginResult>() {

                        @Override
                        public void onError(ApiException e) {
                            sendResult(getCallback("login"), null, 1);
                        }

                        @Override
                        public void onResult(int status, LoginResult result) {
                            if (result == null) {
                                return;
                            }

                            // Once the activity is gone, nothing is saved and the page gets no
                            // answer.
                            if (getActivity() == null
                                    || getActivity().isFinishing()) {
                            } else {
                                // The page gets 0 before the account and profile are saved and
                                // before the login broadcast is sent.
                                sendResult(getCallback("login"), null, 0);
                                // The city is taken from the server's user record only when no
                                // city is saved yet, and only if the looked-up city has a name.
                                if (!AppPrefs.hasCity(MyApplication.getInstance().getApplicationContext())) {
                                    CityDatabase db = CityDatabase.getInstance(MyApplication.getInstance()
                                            .getApplicationContext());
                                    City city = db.getCityById(result.getUser().getCityCode());
                                    if (!StringUtils.isEmpty(city.getName())) {
                                        AppPrefs.saveCityInfo(MyApplication.getInstance()
                                                .getApplicationContext(), city);
                                    }
                                }
                                Toast.makeText(
                                        MyApplication.getInstance().getApplicationContext(),
                                        "登录成功!", Toast.LENGTH_SHORT).show();
                                // Persisting the account and profile here is what the rest of the
                                // app reads as the logged-in user.
                                AppPrefs.saveAccount(MyApplication.getInstance()
                                        .getApplicationContext(), result
                                        .getUser());
                                AppPrefs.saveUserMsg(MyApplication.getInstance()
                                        .getApplicationContext(), result.getProfile(), false);
                                Broadcasts.sendLoginBroadcast(getActivity());
                                BirthdayApi.cancelRequests();
                            }

                        }

                        @Override
                        public void onStart() {

                        }

                    });
                } catch (Exception e) {
                    sendResult(getCallback("login"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("login"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("login"), null, 1);
            }
        });
    }

    /**
     * Exchanges a WeChat authorisation code from the receiver's weixin action for an access token
     * and openid, then binds them as a KIND_5 account. An error answers thirdBound with -1. A null
     * result or a missing token or openid answers 1.
     */
    public void defaultCallback(final String code) {
        if (bindingInProgress) {
            return;
        }

        // Set before the request starts, so a duplicate code broadcast that arrives during the
        // exchange returns at the guard above.
        bindingInProgress = true;

        BirthdayApi.getWxAccessToken(code,
                new ResultCallback<ParamRequest>() {

                    @Override
                    public void onError(ApiException e) {
                        sendResult(getCallback("thirdBound"), null, -1);
                        bindingInProgress = false;
                    }

                    @Override
                    public void onResult(int status, ParamRequest result) {
                        // Cleared before branching, so every result outcome, the null case
                        // included, lets a new exchange start.
                        bindingInProgress = false;
                        if (result == null) {
                            sendResult(getCallback("thirdBound"), null, 1);
                            return;
                        }
                        String token = result.getParam("access_token");
                        String openId = result.getParam("openid");
                        if (!StringUtils.isEmpty(token)
                                && !StringUtils.isEmpty(openId)) {
                            bindThirdAccount(SnsAccount.KIND_5, openId, token, false);
                        } else {
                            sendResult(getCallback("thirdBound"), null, 1);
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Links an external account to the logged-in user on the server, showing loading meanwhile. On
     * success the account is added to the stored UserAccount. KIND_5 then loads the WeChat profile
     * before answering; other kinds answer at once through sendThirdResult.
     */
    public void bindThirdAccount(final int mode, final String openId, final String token, boolean force) {
        BirthdayApi.connectSns(mode, openId, token, force, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoading("请稍候...");

            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // A 409 shows a dialog: "修改" repeats the call with force true, and "取消" answers 3.
                // A 408 answers -2, and any other error answers -1.
                if (e.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(getActivity(), "", e.getMessage(), "修改", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int idx) {
                            bindThirdAccount(mode, openId, token, true);
                        }
                    }, "取消", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int idx) {
                            sendResult(getCallback("thirdBound"), null, 3);
                        }
                    });
                } else if (e.getCode() == 408) {
                    sendResult(getCallback("thirdBound"), null, -2);
                } else {
                    sendResult(getCallback("thirdBound"), null, -1);
                }
            }

            @Override
            public void onResult(int status, ParamRequest result) {
                dismissLoading();
                SnsAccount media = new SnsAccount();
                media.setMode(mode);
                // SnsAccount fields are reused here: cover holds the openId and title holds the
                // token. sendThirdResult reads them back as "unionId" and "token".
                media.setCover(openId + "");
                media.setTitle(token);
                UserAccount user = MyApplication.getInstance().getAccount();
                user.addSocialAccount(media);
                // The new binding is saved right away, so a later thirdBound call finds it through
                // findBinding and returns it unless force is set.
                AppPrefs.saveAccount(MyApplication.getInstance().getApplicationContext(), user);
                if (mode == SnsAccount.KIND_5) {
                    //微信需要拉取用户信息
                    loadThirdUser(token, openId);
                } else {
                    sendThirdResult(media);
                }

            }
        });
    }

    /**
     * Fetches the WeChat nickname, avatar and unionId, stores nickname and avatar in prefs, and
     * answers thirdBound with them. On error it shows a toast and still answers 0 with only openId
     * and token. Their null nickname and avatar values leave those keys out of the JSON.
     */
    public void loadThirdUser(final String token, final String openId) {
        BirthdayApi.getWeixinUserInfo(token, openId,
                new ResultCallback<WechatUser>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, WechatUser user) {
                        String nickName = user.getNickname();
                        String avatar = user.getHeadImgUrl();
                        AppPrefs.saveWeixinUserInfo(getActivity(), nickName, avatar);

                        SnsAccount media = new SnsAccount();
                        media.setSummary(nickName);
                        media.setRemark(avatar);
                        media.setCover(openId);
                        media.setTitle(token);
                        media.setIntro(user.getUnionId());
                        sendThirdResult(media);
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast("获取微信呢称失败");
                        SnsAccount media = new SnsAccount();
                        media.setCover(openId);
                        media.setTitle(token);
                        sendThirdResult(media);
                    }
                });
    }

    /**
     * Opens StorePayActivity with orderId, goodsName (as "name") and totalFee (as "price"), then
     * answers 0 as soon as it starts. The real pay outcome arrives later through the receiver's
     * pay action, on the same payView callback, as {orderId, payRet}.
     */
    @JavascriptInterface
    public void payView(final String params) {
        handleRequest(decodeParams(params), "payView", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONObject paramsJson = getParamsObject(params);
                    // Kept in a field because the pay result comes back by broadcast with no order
                    // id of its own.
                    orderId = paramsJson.optString("orderId");
                    String price = paramsJson.optString("totalFee");
                    String goodsName = paramsJson.optString("goodsName");
                    String goodsImg = paramsJson.optString("goodsImg");

                    Intent intent = new Intent(getActivity(), StorePayActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("name", goodsName);
                    intent.putExtra("price", price);
                    startActivity(intent);

                    sendResult(getCallback("payView"), null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(getCallback("payView"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("payView"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("payView"), null, 1);
            }

        });

    }

    /**
     * Starts WeChat's launcher activity by explicit component in a new task. If the app is
     * missing, startActivity throws and the page gets 1.
     */
    @JavascriptInterface
    public void openWeixin(final String params) {
        handleRequest(decodeParams(params), "openWeixin", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    sendResult(getCallback("openWeixin"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("openWeixin"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("openWeixin"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("openWeixin"), null, 1);
            }
        });

    }

    /**
     * Answers {"promotion":1} when push is on and {"promotion":0} when it is off. A JSON error
     * sends nothing.
     */
    @JavascriptInterface
    public void getNoticeSwitch(final String params) {
        handleRequest(decodeParams(params), "getNoticeSwitch", new JsCallback() {
            @Override
            public void onAccepted() {
                int promotion = AppPrefs.isPushOn(MyApplication.getInstance().getApplicationContext()) ? 1 : 0;
                JSONObject noticeSwitch = new JSONObject();
                try {
                    noticeSwitch.put("promotion", promotion);
                    sendResult(getCallback("getNoticeSwitch"), noticeSwitch, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("getNoticeSwitch"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("getNoticeSwitch"), null, 1);
            }
        });

    }

    /**
     * Changes only the keys present in params. promotion 1 turns push on and any other value turns
     * it off; strategy works the same way for the push strategy. The page gets 0 at once, without
     * waiting for the upload.
     */
    @JavascriptInterface
    public void setNoticeSwitch(final String params) {
        final JSONObject settings = decodeParams(params);
        handleRequest(decodeParams(params), "setNoticeSwitch", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    if (settings.has("promotion")) {
                        int promotion = settings.optInt("promotion");
                        AppPrefs.setPushOn(MyApplication.getInstance().getApplicationContext(), promotion == 1);
                    }
                    if (settings.has("strategy")) {
                        int strategy = settings.optInt("strategy");
                        AppPrefs.setPushStrategy(MyApplication.getInstance().getApplicationContext(), strategy == 1);
                    }
                    // Marked unsynced before the upload. Only a successful upload sets it true, so
                    // an error or an unfinished request leaves it false.
                    AppPrefs.setNoticeSyncing(MyApplication.getInstance().getApplicationContext(), false);
                    BirthdayApi.updateDeviceSettings(new ResultCallback<ParamRequest>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(int status, ParamRequest result) {
                            AppPrefs.setNoticeSyncing(MyApplication.getInstance().getApplicationContext(), true);
                        }

                        @Override
                        public void onError(ApiException e) {
                            AppPrefs.setNoticeSyncing(MyApplication.getInstance().getApplicationContext(), false);
                        }
                    });
                    sendResult(getCallback("setNoticeSwitch"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("setNoticeSwitch"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("setNoticeSwitch"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("setNoticeSwitch"), null, 1);
            }
        });

    }

    /**
     * params is an array of alarm ids. The answer maps each id to 1 when a web alarm with that id
     * is saved and 0 otherwise: ["a","b"] with only "a" saved gives {"a":1,"b":0}. A parse error
     * sends nothing.
     */
    @JavascriptInterface
    public void checkAlarm(final String params) {
        handleRequest(decodeParams(params), "checkAlarm", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONArray paramsJson = getParamsArray(params);
                    JSONObject result = new JSONObject();
                    for (int i = 0; i < paramsJson.length(); i++) {
                        String alarmId = paramsJson.getString(i);
                        boolean exist = AppPrefs.containsWebAlarm(MyApplication.getInstance().getApplicationContext(), alarmId);
                        result.put(alarmId, exist ? 1 : 0);
                    }
                    sendResult(getCallback("checkAlarm"), result, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("checkAlarm"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("checkAlarm"), null, 1);
            }
        });

    }

    /**
     * Answers with uid, a salted MD5 of userId followed by authToken as "tok", the device udid,
     * and cityId when the saved city has a non-zero code. Any exception answers 1.
     */
    @JavascriptInterface
    public void getUser(final String params) {
        handleRequest(decodeParams(params), "getUser", new JsCallback() {
            @Override
            public void onAccepted() {
                UserAccount user = MyApplication.getInstance().getAccount();
                JSONObject account = new JSONObject();
                try {
                    account.put("uid", user.getUserId() + "");
                    account.put("tok", CryptoUtils.md5Salted(user.getUserId()
                            + user.getAuthToken()));
                    String udid = DeviceInfo
                            .getUdid(MyApplication.getInstance().getApplicationContext());
                    account.put("udid", udid);

                    City city = AppPrefs
                            .getCityInfo(MyApplication.getInstance()
                                    .getApplicationContext());
                    // A null city or a code of 0 leaves cityId out instead of sending "0".
                    if (city != null && city.getCode() != 0) {
                        account.put("cityId", city.getCode() + "");
                    }
                    sendResult(getCallback("getUser"), account, 0);
                } catch (Exception e) {
                    sendResult(getCallback("getUser"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("getUser"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("getUser"), null, 1);
            }
        });

    }

    /**
     * Downloads the picture (pic_url, held in subtitle) into shareDir, then shares. On success,
     * summary becomes the local file path, which shareText attaches. On error or cancel the share
     * still goes ahead without the picture. Loading UI is touched only while the activity is
     * alive.
     */
    public void shareWithImage(final ShareInfo item) {
        new DownloadTask(item.getSubtitle(), shareDir, item
                .getSubtitle().hashCode() + ".jpg",
                new DownloadTask.DownloadListener() {

                    @Override
                    public void onStart() {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                        } else {
                            showLoading("请稍候...");
                        }
                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }

                    @Override
                    public void onComplete(File file) {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                        } else {
                            dismissLoading();
                        }
                        // A completed download without a file leaves summary unchanged, so the
                        // share proceeds as text.
                        if (file.exists()) {
                            item.setSummary(file.getAbsolutePath());
                        }
                        shareItem(item);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                        } else {
                            dismissLoading();
                        }
                        shareItem(item);
                    }

                    @Override
                    public void onCancel() {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                        } else {
                            dismissLoading();
                            showToast("已经取消");
                        }
                        shareItem(item);
                    }

                }).execute();
    }

    /**
     * Stores the whole params object, URL-encoded as UTF-8, as one web alarm. It answers 0 or 1
     * from saveWebAlarm and shows a matching toast. An exception sends nothing.
     */
    @JavascriptInterface
    public void setAlarm(final String params) {
        handleRequest(decodeParams(params), "setAlarm", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONObject paramsJson = getParamsObject(params);
                    String tmp = URLEncoder.encode(paramsJson.toString(), "utf-8");
                    boolean added = AppPrefs.saveWebAlarm(MyApplication.getInstance().getApplicationContext(), tmp);
                    sendResult(getCallback("setAlarm"), null, added ? 0 : 1);
                    showToast("添加提醒" + (added ? "成功" : "失败"));
                } catch (Exception e) {

                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("setAlarm"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("setAlarm"), null, 1);
            }
        });

    }

    /**
     * Answers 0 first, then finishes the host activity with RESULT_OK. An optional IdCardCertify
     * object is copied into the result intent: resultCode (default 0), errorMsg, and from "info"
     * the name and gender (default -1). Parse errors are ignored and the activity still finishes.
     */
    @JavascriptInterface
    public void closeWeb(final String params) {
        handleRequest(decodeParams(params), "closeWeb", new JsCallback() {
            @Override
            public void onAccepted() {
                sendResult(getCallback("closeWeb"), null, 0);
                Intent intent = new Intent();
                try {
                    JSONObject paramsJson = getParamsObject(params);
                    if (paramsJson.has("IdCardCertify")) {
                        JSONObject tmp = paramsJson
                                .optJSONObject("IdCardCertify");
                        intent.putExtra("resultCode", tmp.optInt("resultCode", 0));
                        intent.putExtra("errorMsg", tmp.optString("errorMsg"));
                        if (tmp.has("info")) {
                            JSONObject info = tmp.optJSONObject("info");
                            String name = info.optString("name");
                            int gender = info.optInt("gender", -1);
                            intent.putExtra("name", name);
                            intent.putExtra("gender", gender);
                        }
                    }
                } catch (Exception e) {

                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("closeWeb"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("closeWeb"), null, 1);
            }
        });

    }

    /**
     * Answers status -1 when AppPrefs.isClickPermission is false. Otherwise it answers 1 when the
     * device has contacts and 0 when it has none.
     */
    @JavascriptInterface
    public void accountStatus(final String params) {
        handleRequest(decodeParams(params), "accountStatus", new JsCallback() {
            @Override
            public void onAccepted() {
                JSONObject result = new JSONObject();
                try {
                    int status = -1;
                    if (AppPrefs.isClickPermission(MyApplication.getInstance().getApplicationContext())) {
                        ContactsHelper helper = new ContactsHelper();
                        status = helper.hasContacts(MyApplication.getInstance()
                                .getApplicationContext()) ? 1 : 0;
                    }
                    result.put("status", status);
                    sendResult(getCallback("accountStatus"), result, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("accountStatus"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("accountStatus"), null, 1);
            }
        });

    }

    /**
     * Empty params answer 1. Otherwise share() runs, and the result comes later from
     * sendShareResult on this same callback.
     */
    @JavascriptInterface
    public void doShare(final String params) {
        handleRequest(decodeParams(params), "doShare", new JsCallback() {
            @Override
            public void onAccepted() {
                if (StringUtils.isEmpty(params)) {
                    sendResult(getCallback("doShare"), null, 1);
                    return;
                }
                share(params);
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("doShare"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("doShare"), null, 1);
            }
        });

    }

    /**
     * For each requested method name, answers 1 if R.array.jsMethods lists it and 0 if not. With
     * only "clip" listed, ["clip","foo"] gives {"clip":1,"foo":0}. A null array answers an empty
     * object.
     */
    @JavascriptInterface
    public void checkApi(final String params) {
        handleRequest(decodeParams(params), "checkApi", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONArray methods = getParamsArray(params);
                    JSONObject availables = new JSONObject();
                    String[] methodsInUse = getResources().getStringArray(
                            R.array.jsMethods);
                    if (methods != null) {
                        for (int i = 0; i < methods.length(); i++) {
                            String methodName = methods.optString(i);
                            boolean included = false;
                            for (String m : methodsInUse) {
                                if (m.equals(methodName)) {
                                    included = true;
                                    break;
                                }
                            }
                            availables.put(methodName, included ? 1 : 0);
                        }
                    }
                    sendResult(getCallback("checkApi"), availables, 0);
                } catch (Exception e) {
                    sendResult(getCallback("checkApi"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("checkApi"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("checkApi"), null, 1);
            }
        });

    }

    /**
     * Sends a crop intent with aspect ratio 1:scale and the output size from
     * CommonUtils.getImageScale. With onlyLocally true, the cropped bitmap comes back in the
     * result extras under request 4. With false, the crop is written to imagePath and read back
     * under request 5.
     */
    public void cropImage(Uri uri, boolean onlyLocally) {
        HashMap<String, Float> value = CommonUtils.getImageScale(
                MyApplication.getInstance(), uri.getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", value.get("scale"));

        intent.putExtra("outputX", value.get("outputX").intValue()); // 输出图片大小
        intent.putExtra("outputY", value.get("outputY").intValue());
        intent.putExtra("return-data", onlyLocally);
        if (!onlyLocally) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, onlyLocally ? 4 : 5);

    }

    /**
     * Returns the first account whose mode equals kind. It returns null for a null or empty list
     * and when nothing matches.
     */
    private SnsAccount findBinding(int kind, ArrayList<SnsAccount> accounts) {
        if (accounts == null || accounts.size() == 0) {
            return null;
        }
        for (SnsAccount info : accounts) {
            if (info.getMode() == kind) {
                return info;
            }
        }
        return null;
    }

    /**
     * Reads contacts on a background thread and answers requireContacts on the UI thread. No
     * contacts answers 2; otherwise the answer is {"data":[{"name":...,"phone":[...]}]}.
     */
    class ContactsLoadTask extends AsyncTask<Void, Void, ArrayList<Person>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Person> doInBackground(Void... params) {
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Person> preferredAccounts) {
            sendContacts(preferredAccounts);
        }

        protected ArrayList<Person> loadContacts(Void... params) {
            ContactsHelper helper = new ContactsHelper();
            return helper.loadContacts(getActivity().getContentResolver());
        }

        protected void sendContacts(ArrayList<Person> contacts) {
            super.onPostExecute(contacts);
            // Both a null list and an empty list answer 2, not 1.
            if (contacts == null || contacts.size() == 0) {
                sendResult(getCallback("requireContacts"), null, 2);
                return;
            }
            JSONArray persons = new JSONArray();
            try {
                for (Person p : contacts) {
                    JSONObject person = new JSONObject();
                    person.put("name", p.getTitle());
                    // Person fields are reused: title holds the contact name and fileUrls the
                    // phone numbers. A person with no numbers gets no "phone" key.
                    ArrayList<String> phones = p.getFileUrls();
                    if (phones != null && phones.size() != 0) {
                        JSONArray phoneList = new JSONArray();
                        for (String phone : phones) {
                            phoneList.put(phone);
                        }
                        person.put("phone", phoneList);
                    }
                    persons.put(person);
                }

                JSONObject contactsJson = new JSONObject();
                contactsJson.put("data", persons);
                // A JSON error anywhere in the loop drops the whole answer, so the page gets
                // nothing.
                sendResult(getCallback("requireContacts"), contactsJson, 0);

            } catch (Exception e) {
            }

        }
    }


    /**
     * Answers thirdBound with 0. summary maps to nickName, remark to avatar, cover to unionId and
     * title to token; a null value leaves its key out.
     */
    private void sendThirdResult(SnsAccount info) {
        try {
            JSONObject person = new JSONObject();
            person.put("nickName", info.getSummary());
            person.put("avatar", info.getRemark());
            person.put("unionId", info.getCover());
            person.put("token", info.getTitle());
            sendResult(getCallback("thirdBound"), person, 0);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Shows loading, then runs saveBitmap on a background thread. saveBitmap starts the upload,
     * and the upload's callback dismisses loading and answers the page. The task always returns
     * null, so onPostExecute adds nothing.
     */
    class BitmapSaveTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading("");
        }

        @Override
        protected String doInBackground(Bitmap... bitmap) {
            return saveBitmaps(bitmap);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaved(result);
        }

        protected String saveBitmaps(Bitmap... bitmap) {
            Bitmap b = bitmap[0];
            saveBitmap(b);
            return null;
        }

        protected void onSaved(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Opens the SMS composer with the description as the body. When a cache file exists, it is
     * also attached as a PNG stream.
     */
    public void sendSms(ShareInfo item) {

        Uri smsToUri = Uri.parse("smsto:");

        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);

        // 短信内容

        intent.putExtra("sms_body", item.getDescription());

        if (item.getCacheFile() != null && item.getCacheFile().exists()) {
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(item.getCacheFile()));
            intent.setType("image/png");
        }

        startActivity(intent);

    }

    /**
     * Shares through the system chooser. A local image path in summary attaches that file;
     * otherwise plain text is sent. The text is the description followed by the share URL for
     * "other".
     */
    public void shareText(ShareInfo item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (StringUtils.isNotEmpty(item.getSummary())) {
            intent.setType("image/plain");
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(item.getSummary())));
        } else {
            intent.setType("text/plain"); // 纯文本
        }
        intent.putExtra(Intent.EXTRA_TEXT,
                item.getDescription() + item.getShareUrl("other"));
        startActivity(intent);

    }

    /**
     * Dispatches a prepared ShareInfo and returns early once the activity is gone. thumbnail holds
     * the page's "type", which parseShareTypes turns into modes. No modes calls showShare with
     * empty extras, and several open a dialog limited to those modes.
     */
    public void shareItem(ShareInfo item) {
        if (getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }
        // With exactly one mode, the whole type string is compared with each key. qzone and
        // txweibo go through shareText, sms through sendSms, and weixin and weixin_timeline
        // through shareToWechat with true and false. A single unmatched key does nothing.
        int[] mode = shareHelper.parseShareTypes(item.getThumbnail());
        if (mode == null || mode.length == 0) {
            shareHelper.showShare(getActivity(), item,
                    new int[]{}, null);
        } else if (mode.length == 1) {
            if (StringUtils.isNotEmpty(item.getThumbnail())) {
                if (item.getThumbnail().equals(weixinKey)) {
                    shareHelper.shareToWechat(item, getActivity(), true);
                } else if (item.getThumbnail().equals(qzoneKey)) {
                    shareText(item);
                } else if (item.getThumbnail().equals(qqKey)) {
                    shareHelper.shareToQq(item, getActivity());
                } else if (item.getThumbnail().equals(renrenKey)) {
                    shareHelper.shareWithLogin(item, getActivity());
                } else if (item.getThumbnail().equals(smsKey)) {
                    sendSms(item);
                } else if (item.getThumbnail().equals(weixinTimelineKey)) {
                    shareHelper.shareToWechat(item, getActivity(), false);
                } else if (item.getThumbnail().equals(txWeiboKey)) {
                    shareText(item);
                } else if (item.getThumbnail().equals(weiboKey)) {
                    shareHelper.shareToSinaWeibo(item, getActivity());
                }
            }

        } else {
            shareHelper.showShareDialog(getActivity(), "分享",
                    item, mode, new int[]{}, null);
        }

    }

    /**
     * Fills the name and description defaults. extra is set before the description default, so an
     * empty description gives extra the default text without the final full stop and description
     * the one with it. A non-empty description is copied to extra unchanged.
     */
    public void fillShareDefaults(ShareInfo item) {
        if (StringUtils.isEmpty(item.getName())) {
            item.setName("塔罗牌占卜屋");
        }
        if (StringUtils.isEmpty(item.getDescription())) {
            item.setExtra("来自塔罗牌占卜屋的分享");
        } else {
            item.setExtra(item.getDescription());
        }
        if (StringUtils.isEmpty(item.getDescription())) {
            item.setDescription("来自塔罗牌占卜屋的分享。");
        }
    }

    /**
     * Uploads the saved image. A returned URL answers chooseImage with {"images":[url]}; a null
     * result or empty URL answers 1. Once the activity is gone, neither loading nor the page is
     * touched.
     */
    public void uploadImage(String filePath) {
        QiniuUploader.uploadToStaticBucket(getActivity(), filePath,
                new ResultCallback<QiniuUploadResp>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, QiniuUploadResp result) {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        if (result == null || StringUtils.isEmpty(result.getUrl())) {
                            sendResult(getCallback("chooseImage"), null, 1);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                JSONArray array = new JSONArray();
                                array.put(result.getUrl());
                                jsonObject.put("images", array);
                                sendResult(getCallback("chooseImage"), jsonObject, 0);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            return;
                        }
                        sendResult(getCallback("chooseImage"), null, 1);
                        dismissLoading();
                    }
                });

    }

    /**
     * Routes four broadcast actions. Login reloads the current page URL while the fragment is
     * alive and webView exists. Share result maps the platform extra to a name: 256 gives weixin
     * or weixin_timeline depending on WXEntryActivity.maxSize, 512 gives weibo, and others "未知".
     * Pay result answers payView. The WeChat action passes its code to defaultCallback.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null
                    && intent.getAction().equals("com.octinn.login")) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // releaseWebView sets webView to null, so a login broadcast after destruction
                // skips the reload.
                if (webView != null) {
                    webView.loadUrl(webView.getUrl());
                }
            } else if (intent.getAction().equals("com.octinn.shareresult")) {
                if (intent == null) {
                    sendShareResult(false, "未知");
                } else {
                    boolean result = intent.getBooleanExtra("result", false);
                    int type = intent.getIntExtra("platform", 0);
                    if (type == 256) {
                        sendShareResult(result, WXEntryActivity.maxSize == 512 ? weixinKey : weixinTimelineKey);
                    } else if (type == 512) {
                        sendShareResult(result, weiboKey);
                    } else {
                        sendShareResult(result, "未知");
                    }
                }

            } else if (intent.getAction().equals("com.octinn.payview")) {
                // payRet defaults to -2 when the extra is missing. The stored orderId ties the
                // answer to the last payView call.
                int errCode = intent.getIntExtra("payRet", -2);
                JSONObject ret = new JSONObject();
                try {
                    ret.put("orderId", orderId);
                    ret.put("payRet", errCode);
                    sendResult(getCallback("payView"), ret, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals(
                    "com.octinn.weixin")) {
                if (intent == null) {
                    sendResult("thirdBound", null, -1);
                } else {
                    String code = intent.getStringExtra("code");
                    defaultCallback(code);
                }
            }
        }
    };

    /**
     * Each resume tells the page by answering its onLifeCycle callback with {"method":"onResume"}
     * and code 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        JSONObject ret = new JSONObject();
        try {
            ret.put("errCode", 0);
            JSONObject resultObj = new JSONObject();
            resultObj.put("method", "onResume");
            ret.put("ret", resultObj);
            sendResult(getCallback("onLifeCycle"), resultObj, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Copies share params into ShareInfo fields whose names differ from their content, then picks
     * one of three paths. A weixin_timeline type with a background URL builds a poster,
     * downloading thumb_url first if given. Otherwise pic_url and thumb_url are downloaded before
     * sharing. With neither, shareItem runs at once. Any parse error shows a toast.
     */
    public void share(String params) {
        // A fresh helper per share keeps the listener wiring, and thus the doShare answer, tied to
        // this request.
        shareHelper = new ShareUtil();
        shareHelper.setShareResultListener(shareListener);
        try {
            JSONObject paramsJson = getParamsObject(params);

            ShareInfo item = new ShareInfo();
            // Field mapping: pic_url→subtitle, text→description, thumb_url→image, title→name,
            // type→thumbnail, event→title, oiEvent→shareFrom, miniProgramPath→category,
            // miniProgramUserName→savePath. The share helpers read these reused fields.
            item.setSubtitle(paramsJson.optString("pic_url"));
            item.setDescription(paramsJson.optString("text"));
            item.setImage(paramsJson.optString("thumb_url"));
            item.setName(paramsJson.optString("title"));
            item.setUrl(paramsJson.optString("url"));
            item.setThumbnail(paramsJson.optString("type"));

            item.setTitle(paramsJson.optString("event"));

            item.setShareFrom(paramsJson.optString("oiEvent"));

            item.setCategory(paramsJson.optString("miniProgramPath"));
            item.setSavePath(paramsJson.optString("miniProgramUserName"));

            //微信朋友圈拼接的底图
            item.setAuthor(paramsJson.optString("qrCode"));
            // qrCodeBg_url goes to date (poster background) and qrCode_url to version (a ready QR
            // image). qrCode, stored in author, is text to encode into a generated QR.
            item.setDate(paramsJson.optString("qrCodeBg_url"));
            item.setVersion(paramsJson.optString("qrCode_url"));

            fillShareDefaults(item);

            // contains() lets a type string that includes weixin_timeline take the poster path
            // too, but only when a background URL is set.
            if (item.getThumbnail().contains("weixin_timeline") && !TextUtils.isEmpty(item.getDate())) {

                if (!TextUtils.isEmpty(item.getImage())) {
                    prepareThumb(item);
                } else {
                    shareWeixinTimeline(item);
                }

            } else if (StringUtils.isNotEmpty(item.getSubtitle())
                    || StringUtils.isNotEmpty(item.getImage())) {
                // When both URLs are set, both downloads start. prepareThumb only swaps image for
                // its local path and leaves sharing to shareWithImage, because it calls shareItem
                // only when subtitle is empty.
                if (StringUtils.isNotEmpty(item.getImage())) {
                    prepareThumb(item);
                }
                if (StringUtils.isNotEmpty(item.getSubtitle())) {
                    shareWithImage(item);
                }
            } else {
                shareItem(item);
            }
        } catch (Exception e) {
            showToast("分享参数不对");
            e.printStackTrace();
        }
    }

    /**
     * Forwards every result to shareHelper and sinaClient, then handles this fragment's own codes.
     * 0 answers chooseCity, 2 is the camera, 3 the gallery, 4 a crop that returns a bitmap, and 5
     * a crop written to imagePath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onSnsActivityResult(requestCode, resultCode, data);
            shareHelper.onWeiboActivityResult(requestCode, resultCode, data);
        }

        if (sinaClient != null) {
            sinaClient.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 0) {
            // chooseCity gets cityName and cityId on RESULT_OK with data; anything else answers 1.
            if (resultCode == Activity.RESULT_OK && data != null) {
                City city = (City) data
                        .getSerializableExtra("city");

                JSONObject ret = new JSONObject();
                try {
                    ret.put("cityName", city.getName());
                    ret.put("cityId", city.getCode());
                    sendResult(getCallback("chooseCity"), ret, 0);
                } catch (Exception e) {
                }
            } else {
                sendResult(getCallback("chooseCity"), null, 1);
            }
        }

        if (requestCode == 2) {
            // Without editing, the photo file is decoded and uploaded whatever the resultCode. A
            // cancelled capture leaves no decodable file, so decodeFile gives null and saveBitmap
            // answers 1.
            if (!editImage) {
                try {
                    new BitmapSaveTask().execute(BitmapFactory.decodeFile(imagePath));
                } catch (Exception e2) {
                    sendResult(getCallback("chooseImage"), null, 1);
                }
                return;
            }
            if (resultCode == Activity.RESULT_OK && StringUtils.isNotEmpty(imagePath)) {
                cropImage(Uri.fromFile(new File(imagePath)), true);
            } else {
                sendResult(getCallback("chooseImage"), null, 1);
            }
        }

        if (requestCode == 3) {
            // Without editing, the picked image is decoded from its content URI and uploaded. Null
            // data makes the read throw, which answers 1.
            if (!editImage) {
                try {
                    InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream is closed in finally, so it is released even when decoding
                        // throws.
                        in.close();
                    }
                    new BitmapSaveTask().execute(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(getCallback("chooseImage"), null, 1);
                }
                return;
            }

            // With editing, the picked URI goes to cropImage in bitmap-return mode, so the answer
            // comes under request 4.
            if (data == null) {
                sendResult(getCallback("chooseImage"), null, 1);
            } else {
                cropImage(data.getData(), true);
            }
        }

        if (requestCode == 4) {

            if (data != null) {
                // The crop activity returns the bitmap as the "data" parcelable. Missing data or
                // missing extras answer 1.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                    new BitmapSaveTask().execute(bitmap);
                } else {
                    sendResult(getCallback("chooseImage"), null, 1);
                }
            } else {
                sendResult(getCallback("chooseImage"), null, 1);
            }
        } else if (requestCode == 5) {
            if (StringUtils.isNotEmpty(imagePath)) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    sendResult(getCallback("chooseImage"), null, 1);
                }
                new BitmapSaveTask().execute(BitmapFactory.decodeFile(imagePath));
            } else {
                sendResult(getCallback("chooseImage"), null, 1);
            }
        }
    }

    /**
     * Runs on BitmapSaveTask's worker thread. It scales the bitmap, writes it under tlpzbw/images
     * and starts uploadImage. A null bitmap answers 1 and posts dismissLoading to the main looper,
     * because UI changes must happen on the main thread.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            sendResult(getCallback("chooseImage"), null, 1);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
            return;
        }
        String path = Environment.getExternalStorageDirectory()
                .toString() + "/tlpzbw/images";
        File cameraFolder = new File(path);
        if (!cameraFolder.exists()) {
            cameraFolder.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = sdf.format(new Date()) + ".png";
        String filePath = path + "/" + fileName;
        try {

            // The larger factor maps the shorter side to 640. 1280x960 gives sw 0.5 and sh 0.667,
            // so ratio 0.667 and about 853x640. Small images are enlarged the same way: 320x240
            // gives ratio 2.667.
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float max = 640;
            float sw = max / w;
            float sh = max / h;
            float ratio = sw > sh ? sw : sh;
            ImageUtils.saveJpeg(ImageUtils.scaleBitmap(bitmap, ratio),
                    filePath);
            uploadImage(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            sendResult(getCallback("chooseImage"), null, 1);
        }
    }

    /**
     * Answers doShare with {"type":type}, 0 on success and 1 on failure. If umengEventId is set,
     * it also logs an event that maps the type to "0" or "1".
     */
    public void sendShareResult(boolean result, String type) {

        JSONObject ret = new JSONObject();
        try {
            ret.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult(getCallback("doShare"), ret, result ? 0 : 1);

        if (StringUtils.isNotEmpty(umengEventId)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(type, result ? "0" : "1");
            MobclickAgent.onEvent(MyApplication.getInstance()
                    .getApplicationContext(), umengEventId, map);
        }

    }

    /**
     * Downloads the poster background, then captures the WebView, compresses the capture and
     * passes both to composeQrPoster. If the background is empty, the download fails, it is
     * cancelled or compositing throws, nothing is shared and the page gets no answer.
     */
    public void shareWeixinTimeline(final ShareInfo item) {
        if (StringUtils.isNotEmpty(item.getDate())) {
            new DownloadTask(item.getDate(), shareDir,
                    "q" + item.getDate().hashCode() + ".png",
                    new DownloadTask.DownloadListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(long current, long total) {

                        }

                        @Override
                        public void onComplete(final File file) {

                            if (file.exists()) {
                                try {
                                    // The capture goes through ImageCompressor with default
                                    // options; the compressed bitmap is what becomes the top part
                                    // of the poster.
                                    ImageCompressor.getInstance().source(CommonUtils.captureWebView(webView)).asBitmap().withOptions(new ImageCompressor.CompressOptions())
                                            .compress(new BitmapCallback() {
                                                @Override
                                                public void onCompressed(boolean ok, Bitmap result) {
                                                    composeQrPoster(item, file, result);
                                                }
                                            });

                                } catch (Exception e) {
                                }

                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                        }

                        @Override
                        public void onCancel() {
                        }

                    }).execute();
        }

    }

    /**
     * Stacks the WebView snapshot, scaled to the background's width, above the background in a new
     * bitmap of their combined height. A QR generated from the qrCode text, or else downloaded
     * from qrCode_url, is drawn over the background. With neither, the poster is saved without a
     * QR. Exceptions end the share silently.
     */
    private void composeQrPoster(ShareInfo item, File file, Bitmap captureBitmap) {
        try {
            Bitmap srcBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // The scale factor is background width over capture width, e.g. 750 / 1080 ≈ 0.694, so
            // both parts have one width.
            Bitmap webViewSnapshot = ImageUtils.scaleBitmap(captureBitmap, (float) srcBitmap.getWidth() / captureBitmap.getWidth());
            Bitmap destBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight() + webViewSnapshot.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(destBitmap);
            Rect rect = new Rect(0, 0, webViewSnapshot.getWidth(), webViewSnapshot.getHeight());
            // The snapshot is drawn at the top unscaled; the background goes directly below it,
            // offset by the snapshot's height.
            canvas.drawBitmap(webViewSnapshot, rect, rect, null);
            canvas.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, webViewSnapshot.getHeight(), srcBitmap.getWidth(), srcBitmap.getHeight() + webViewSnapshot.getHeight()), null);

            if (!TextUtils.isEmpty(item.getAuthor())) {
                int qrCodeSize = 220;
                Bitmap qr = CodeUtils.createImage(item.getAuthor(), qrCodeSize, qrCodeSize, null);
                // The QR is 220 px square, 30 px from the right edge and centred vertically over
                // the background. For a 750x400 background and snapshot height S, top =
                // (400-220)/2 = 90, so it covers x 500..720 and y S+90..S+310.
                int top = (srcBitmap.getHeight() - qrCodeSize) / 2;

                rect = new Rect(0, 0, qr.getWidth(), qr.getHeight());
                canvas.drawBitmap(qr, rect, new Rect(srcBitmap.getWidth() - qrCodeSize - 30, top + webViewSnapshot.getHeight(), srcBitmap.getWidth() - 30, top + qrCodeSize + webViewSnapshot.getHeight()), null);

                saveAndShare(item, destBitmap);
            } else {
                if (!TextUtils.isEmpty(item.getVersion())) {
                    drawQrAndShare(item, webViewSnapshot, srcBitmap, destBitmap, canvas);
                } else {//直接保存
                    saveAndShare(item, destBitmap);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Writes the poster as PNG under external storage, named by the current millis, sets summary
     * to that path, recycles the poster and shares. The bitmap must not be used after recycle, so
     * callers hand it over here last.
     */
    private void saveAndShare(ShareInfo item, Bitmap destBitmap) {
        String filePath = Environment.getExternalStorageDirectory().toString() + "/365Shengri/share";
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(filePath, fileName);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            destBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
        }
        item.setSummary(filePath + File.separator + fileName);
        destBitmap.recycle();
        shareItem(item);
    }

    /**
     * Downloads the QR image from qrCode_url, scales it to 220x220 and draws it on the given
     * canvas in the spot composeQrPoster uses, then saves and shares. Cancel and error share the
     * poster without a QR, and a decode failure still shares. Once the activity is gone, nothing
     * is shared.
     */
    public void drawQrAndShare(final ShareInfo item, final Bitmap snapshot, final Bitmap origin, final Bitmap destBitmap, final Canvas canvas) {
        new DownloadTask(item.getVersion(),
                shareDir,
                "q" + item.getVersion().hashCode() + ".png",
                new DownloadTask.DownloadListener() {
                    @Override
                    public void onCancel() {
                        dismissLoading();
                        showToast("已经取消");

                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        saveAndShare(item, destBitmap);
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        saveAndShare(item, destBitmap);
                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }

                    @Override
                    public void onStart() {
                        showLoading("请稍候...");

                    }

                    @Override
                    public void onComplete(final File file) {
                        dismissLoading();
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        try {
                            Bitmap qrBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            int qrCodeSize = 220;
                            int width = qrBitmap.getWidth();
                            int height = qrBitmap.getHeight();

                            Matrix matrix = new Matrix();
                            // Each axis is scaled on its own, so any source ends up exactly
                            // 220x220: a 440x400 image gets 0.5 and 0.55.
                            matrix.postScale((float) qrCodeSize / width, (float) qrCodeSize / height);
                            Bitmap resizedBitmap = Bitmap.createBitmap(qrBitmap, 0, 0, width, height, matrix, true);

                            int top = (origin.getHeight() - qrCodeSize) / 2;

                            Rect rect = new Rect(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight());
                            canvas.drawBitmap(resizedBitmap, rect, new Rect(origin.getWidth() - qrCodeSize - 30, top + snapshot.getHeight(), origin.getWidth() - 30, top + qrCodeSize + snapshot.getHeight()), null);
                        } catch (Exception e) {

                        }
                        saveAndShare(item, destBitmap);
                    }
                }).execute();
    }

    /**
     * Downloads thumb_url and replaces image with the local path. It then continues to the poster
     * for a weixin_timeline share that has a background, or to shareItem when there is no picture.
     * Error or cancel stops the chain with no answer.
     */
    public void prepareThumb(final ShareInfo item) {
        if (StringUtils.isNotEmpty(item.getImage())) {
            new DownloadTask(item.getImage(), shareDir, "t"
                    + item.getImage().hashCode() + ".jpg",
                    new DownloadTask.DownloadListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(long current, long total) {

                        }

                        @Override
                        public void onComplete(File file) {
                            if (file.exists()) {
                                item.setImage(file.getAbsolutePath());
                            }
                            // With no pic_url, this branch is the only one that reaches shareItem.
                            // When a picture exists, shareWithImage does the sharing instead.
                            if (item.getThumbnail().contains("weixin_timeline") && !TextUtils.isEmpty(item.getDate())) {
                                shareWeixinTimeline(item);
                            } else {
                                if (StringUtils.isEmpty(item.getSubtitle())) {
                                    shareItem(item);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException e) {

                        }

                        @Override
                        public void onCancel() {

                        }

                    }).execute();
        }

    }

    /**
     * Logs an analytics event, then loads contacts in ContactsLoadTask, which answers this
     * callback.
     */
    @JavascriptInterface
    public void requireContacts(final String params) {
        handleRequest(decodeParams(params), "requireContacts", new JsCallback() {
            @Override
            public void onAccepted() {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "loanUse");
                new ContactsLoadTask().execute();
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("requireContacts"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("requireContacts"), null, 1);
            }
        });

    }

    /**
     * Needs a logged-in user and a network, otherwise answers 1. The fetch is not awaited: 0 is
     * sent as soon as it starts.
     */
    @JavascriptInterface
    public void loadUserSetting(final String params) {
        handleRequest(decodeParams(params), "loadUserSetting", new JsCallback() {
            @Override
            public void onAccepted() {
                if (!isLoggedIn() || !isNetworkAvailable()) {
                    sendResult(getCallback("loadUserSetting"), null, 1);
                    return;
                }
                new UserSettingSync(getActivity()).fetchSettings();
                sendResult(getCallback("loadUserSetting"), null, 0);
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("loadUserSetting"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("loadUserSetting"), null, 1);
            }
        });

    }

    /**
     * With abandon 1, only the flag is set and the recorder keeps running; its onFinished later
     * answers this callback with 1. Otherwise the recorder is cancelled and 0 is sent. A recorder
     * that was never started makes cancel throw, which answers 1.
     */
    @JavascriptInterface
    public void stopVoiceRecord(final String params) {
        handleRequest(decodeParams(params), "stopVoiceRecord", new JsCallback() {
            @Override
            public void onAccepted() {
                if (getParamsObject(params).optInt("abandon", 0) == 1) {
                    abandonRecord = true;
                } else {
                    abandonRecord = false;
                    try {
                        voiceRecorder.cancel();
                    } catch (Exception e) {
                        sendResult(getCallback("stopVoiceRecord"), null, 1);
                        return;
                    }
                }
                sendResult(getCallback("stopVoiceRecord"), null, 0);
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("stopVoiceRecord"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("stopVoiceRecord"), null, 1);
            }
        });

    }

    /**
     * Records for at most "length" seconds (default 15), with a warning point at 10 seconds. This
     * callback gets 0 when recording starts and 1 on errors. The uploaded file's URL is sent as
     * {"url":...} to stopVoiceRecord's callback, not to this one.
     */
    @JavascriptInterface
    public void startVoiceRecord(final String params) {
        handleRequest(decodeParams(params), "startVoiceRecord", new JsCallback() {
            @Override
            public void onStart() {
                // Clears abandonRecord so an abandon from an earlier recording does not discard
                // this one.
                abandonRecord = false;
            }

            @Override
            public void onAccepted() {
                try {
                    int length = getParamsObject(params).optInt("length", 15);
                    voiceRecorder = new TimedAudioRecorder(getActivity());
                    voiceRecorder.setMaxSeconds(length);
                    voiceRecorder.setWarnSeconds(10);
                    voiceRecorder.start("" + System.currentTimeMillis(), 1, 3, ".m4a", new TimedAudioRecorder.RecordCallback() {
                        @Override
                        public void onStart() {
                            sendResult(getCallback("startVoiceRecord"), null, 0);
                        }

                        @Override
                        public void onError(String message) {
                            sendResult(getCallback("startVoiceRecord"), null, 1);
                        }

                        @Override
                        public void onFinished(File file, int duration) {
                            // A recording that finishes after the activity is gone is dropped
                            // without an upload or an answer.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (file != null && file.exists()) {
                                if (abandonRecord) {
                                    sendResult(getCallback("stopVoiceRecord"), null, 1);
                                } else {
                                    // 录音文件上传后把地址回传给js
                                    QiniuUploader.uploadImageWithDefaultKey(getActivity(), 2, file.getAbsolutePath(),
                                            new ResultCallback<QiniuUploadResp>() {
                                                @Override
                                                public void onError(ApiException e) {
                                                    // An upload error is reported on startVoiceRecord's
                                                    // callback, while an upload success goes to
                                                    // stopVoiceRecord's.
                                                    sendResult(getCallback("startVoiceRecord"), null, 1);
                                                }

                                                @Override
                                                public void onResult(int status, QiniuUploadResp result) {
                                                    JSONObject ret = new JSONObject();
                                                    try {
                                                        ret.put("url", result.getUrl());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    sendResult(getCallback("stopVoiceRecord"), ret, 0);
                                                }

                                                @Override
                                                public void onStart() {

                                                }
                                            });
                                }
                            } else {
                                sendResult(getCallback("startVoiceRecord"), null, 1);
                            }
                        }

                        @Override
                        public void onWarning() {

                        }

                        @Override
                        public void onTick(int seconds) {

                        }

                        @Override
                        public void onAmplitude(int volume) {

                        }
                    });
                } catch (Exception e) {
                    sendResult(getCallback("startVoiceRecord"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("startVoiceRecord"), null, agree ? 3 : 2);
            }

            @Override
            public void onFailed() {
                sendResult(getCallback("startVoiceRecord"), null, 1);
            }
        });

    }

    /**
     * Maps ShareUtil platform numbers to the names reported to the page; any number not listed
     * reports "other".
     */
    public String platformName(int platform) {
        switch (platform) {
            case 2:
                return "qq";
            case 3:
                return "renren";
            case 4:
                return "weibo";
            case 10:
                return "qzone";
            default:
                return "other";
        }
    }

    /**
     * Reports an event to StatManager with eventId, category and the "params" object flattened to
     * string values, then asks StatManager to send persisted events. Any exception answers 1.
     */
    @JavascriptInterface
    public void OIEvent(final String params) {
        handleRequest(decodeParams(params), "OIEvent", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONObject p = getParamsObject(params);
                    String id = p.optString("eventId");
                    String event = p.optString("category");
                    JSONObject paramsJson = p.optJSONObject("params");
                    HashMap<String, String> map = new HashMap<>();
                    if (paramsJson != null) {
                        // Each value goes through optString, so numbers and nested objects arrive
                        // as their string form.
                        Iterator iterator = paramsJson.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = paramsJson.optString(key);
                            map.put(key, value);
                        }
                    }

                    StatManager.getInstance().onEventWithMap(MyApplication.getInstance().getApplicationContext(), id, event, map);
                    StatManager.getInstance().reportPersistedAsync();
                    sendResult(getCallback("OIEvent"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("OIEvent"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("OIEvent"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("OIEvent"), null, 1);
            }
        });

    }

    /**
     * Unregisters the receiver, clears main-looper Handlers and destroys the WebView inside one
     * try block, so an exception in an earlier step skips the later ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(loginReceiver);
            clearHandlers();
            releaseWebView();
        } catch (Exception e) {
        }
    }

    /**
     * Detaches the WebView from its parent before destroy(), then nulls the field. The receiver's
     * login branch checks that field before reloading.
     */
    private void releaseWebView() {
        if (webView != null) {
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

    /**
     * getDeclaredFields lists only the fields declared by the runtime class, not inherited ones.
     * Every Handler field bound to the main looper has all its callbacks and messages removed.
     * Accessibility is reset only for Handler fields.
     */
    private void clearHandlers() {
        try {
            Field[] fields = getClass().getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field f : fields) {
                    f.setAccessible(true);
                    if (Handler.class.isAssignableFrom(f.getType())) {
                        Handler h = (Handler) f.get(this);
                        if (h != null && h.getLooper() == Looper.getMainLooper()) {
                            h.removeCallbacksAndMessages(null);
                        }
                        f.setAccessible(false);
                    }

                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attributes take priority: a non-empty map logs the event with it. Otherwise a non-empty
     * label is used, and failing both, the bare event id.
     */
    @JavascriptInterface
    public void umengEvent(final String params) {
        handleRequest(decodeParams(params), "umengEvent", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONObject p = getParamsObject(params);
                    String id = p.optString("eventId");
                    String label = p.optString("label");
                    JSONObject paramsJson = p.optJSONObject("attributes");
                    Map<String, String> map = new HashMap<String, String>();

                    if (paramsJson != null) {
                        Iterator iterator = paramsJson.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = paramsJson.optString(key);
                            map.put(key, value);
                        }
                    }

                    if (map.size() > 0) {
                        MobclickAgent.onEvent(MyApplication.getInstance()
                                .getApplicationContext(), id, map);
                    } else {
                        if (StringUtils.isNotEmpty(label)) {
                            MobclickAgent.onEvent(MyApplication.getInstance()
                                    .getApplicationContext(), id, label);
                        } else {
                            MobclickAgent.onEvent(MyApplication.getInstance()
                                    .getApplicationContext(), id);
                        }

                    }

                    sendResult(getCallback("umengEvent"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("umengEvent"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("umengEvent"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("umengEvent"), null, 1);
            }
        });

    }

    /**
     * Opens url in an external app with ACTION_VIEW. An empty url opens nothing but still answers
     * 0. An exception, including no app for the URL, sends nothing.
     */
    @JavascriptInterface
    public void openSysWeb(final String params) {
        handleRequest(decodeParams(params), "openSysWeb", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONObject paramsJson = getParamsObject(params);
                    String url = paramsJson.optString("url");
                    if (StringUtils.isNotEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    sendResult(getCallback("openSysWeb"), null, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("openSysWeb"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("openSysWeb"), null, 1);
            }
        });
    }

    /**
     * params is an array of alarm ids. The answer is the object removeWebAlarms returns for them,
     * and any exception answers 1.
     */
    @JavascriptInterface
    public void delAlarm(final String params) {
        handleRequest(decodeParams(params), "delAlarm", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    JSONArray paramsJson = getParamsArray(params);
                    ArrayList<String> uids = new ArrayList<>();
                    for (int i = 0; i < paramsJson.length(); i++) {
                        uids.add(paramsJson.optString(i));
                    }
                    JSONObject result = AppPrefs.removeWebAlarms(uids);
                    sendResult(getCallback("delAlarm"), result, 0);
                } catch (Exception e) {
                    sendResult(getCallback("delAlarm"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("delAlarm"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("delAlarm"), null, 1);
            }
        });

    }

    /**
     * Opens the gallery with request code 3. With no gallery app, it shows a toast and answers
     * chooseImage with 1.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            showToast("没有找到相册相关可用程序");
            sendResult(getCallback("chooseImage"), null, 1);
        }
    }

    /**
     * Needs a logged-in user, otherwise answers 1. For "weixin" and "sina", an existing binding of
     * that kind is returned unless force is 1. "qq" only shows a toast, and any other value, or
     * none, sends nothing.
     */
    @JavascriptInterface
    public void thirdBound(final String params) {
        handleRequest(decodeParams(params), "thirdBound", new JsCallback() {
            @Override
            public void onAccepted() {
                try {
                    if (!MyApplication.getInstance().isLoggedIn()) {
                        sendResult(getCallback("thirdBound"), null, 1);
                        return;
                    }
                    ArrayList<SnsAccount> socialMedias = MyApplication
                            .getInstance().getAccount()
                            .getSocialAccounts();
                    JSONObject paramsJson = getParamsObject(params);

                    String thirdOauth = paramsJson.optString("thirdOauth");
                    forceBind = (paramsJson.optInt("force") == 1);

                    if (StringUtils.isNotEmpty(thirdOauth)) {
                        if (thirdOauth.equals("weixin")) {
                            // 防止重复绑定
                            if (findBinding(SnsAccount.KIND_5, socialMedias) != null && !forceBind) {
                                sendThirdResult(findBinding(SnsAccount.KIND_5, socialMedias));
                                return;
                            }
                            // The answer does not come from here: the code returned by this
                            // request arrives through the receiver's WeChat action and continues
                            // in defaultCallback.
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "bond";
                            wxApi.sendReq(req);
                        } else if (thirdOauth.equals("sina")) {
                            // 防止重复绑定
                            if (findBinding(SnsAccount.KIND_1, socialMedias) != null && !forceBind) {
                                sendThirdResult(findBinding(SnsAccount.KIND_1, socialMedias));
                                return;
                            }

                            // An existing sina session is bound at once, with its uid as the
                            // openId. Otherwise the login runs first, and its error or cancel
                            // answers 1.
                            if (sinaClient.isLoggedIn()) {
                                String access_token = sinaClient.getAccessToken();
                                String uid = sinaClient.getUid();
                                bindThirdAccount(SnsAccount.KIND_1, uid, access_token, false);
                            } else {
                                sinaClient.login(getActivity(), new SnsCallback<SnsResult>() {
                                    @Override
                                    public void onError(ShareException e) {
                                        sendResult(getCallback("thirdBound"), null, 1);
                                    }

                                    @Override
                                    public void onSuccess(SnsResult data) {
                                        String access_token = sinaClient.getAccessToken();
                                        String uid = sinaClient.getUid();
                                        bindThirdAccount(SnsAccount.KIND_1, uid, access_token, false);
                                    }

                                    @Override
                                    public void onCancel() {
                                        sendResult(getCallback("thirdBound"), null, 1);
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                });
                            }
                        } else if (thirdOauth.equals("qq")) {
                            showToast("暂不支持qq绑定");
                        }
                    }
                } catch (Exception e) {
                    sendResult(getCallback("thirdBound"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean agree) {
                sendResult(getCallback("thirdBound"), null, agree ? 3 : 2);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                sendResult(getCallback("thirdBound"), null, 1);
            }
        });

    }

    // 供页面回传分享描述
    public class DescriptionBridge {
        Context context;

        DescriptionBridge(Context context) {
            this.context = context;
        }

        /**
         * Stores the page's description only while the fragment's field is empty, so the first
         * non-empty value is kept and later values are ignored.
         */
        @JavascriptInterface
        public void getDescription(String description) {
            if (StringUtils.isEmpty(BaseJSFragment.this.description)) {
                BaseJSFragment.this.description = description;
            }
        }
    }

}
