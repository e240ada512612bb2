/*
 * Shows a bottom-anchored share sheet with two rows of targets, turns platform names and integer
 * type codes into items, and routes a chosen item to the matching share path. Integer type codes
 * link the parts: createShareItem builds a row item from a code, dispatchShare picks the share
 * method for it, and outcomes reach ShareResultListener with a code (3 from ShareSnsCallback, 4
 * from handleWeiboResponse). The activity field is overwritten by the dialog and by several share
 * methods, and toasts and the loading dialog use it as their context. Login and share flows that
 * leave the app need the host activity to forward results to onSnsActivityResult,
 * onWeiboActivityResult or handleWeiboResponse.
 */
package com.talnedor.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.analytics.StatManager;
import com.talnedor.device.StatHelper;
import com.talnedor.analytics.event.ActionEvent;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.askbirthday.sns.ShareBase;
import com.talnedor.askbirthday.sns.ShareException;
import com.talnedor.askbirthday.sns.ShareFactory;
import com.talnedor.tlpzbw.sns.callback.SnsCallback;
import com.talnedor.tlpzbw.sns.callback.SnsResult;
import com.talnedor.tlpzbw.view.HorizontalListView;
import com.talnedor.tlpzbw.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {

    private Activity activity;
    /**
     * Optional override: when set, a tap in the upper row goes to it instead of to dispatchShare,
     * and the lower row reports every tap to it before handling copy itself.
     */
    ShareItemListener shareListener;//for custom handle
    /**
     * Receives the outcome with a type code; ShareSnsCallback reports code 3 and
     * handleWeiboResponse reports code 4.
     */
    ShareResultListener shareResultListener;
    /**
     * Holds at most one loading dialog, because showLoading dismisses any previous one first.
     */
    private Dialog loadingDialog;
    private String logTag = "shareUtil";
    private WeChatShareHelper wxShareHelper = null;
    boolean qqPending = false;
    /**
     * Created by each shareToSinaWeibo call and kept so handleWeiboResponse and
     * onWeiboActivityResult can reach the handlers from the last attempt; both stay null until
     * that method runs.
     */
    com.sina.weibo.sdk.share.WbShareHandler weiboShareApi;
    com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;
    /**
     * Set by shareWithLogin and used later by sendSnsShare and onSnsActivityResult.
     */
    private ShareBase snsHelper;//for rr

    /**
     * Result of fetchShareContent: onContentLoaded carries the built ShareInfo and the raw
     * platform names from the response's type array, which parseShareTypeList can turn into codes.
     */
    public interface ShareDataCallback {
        void onContentLoaded(ShareInfo info, ArrayList<String> supportPlatformList);

        void onContentError(String err);
    }

    // 微信、朋友圈、QQ、QQ空间、微博
    int[] defaultShareTypes = {1, 0, 2, 10, 4};

    public void showShare(Activity activity, ShareInfo shareInfo, int[] sharePlatforms, ShareItemListener listener) {
        showShareDialog(activity, "分享到", shareInfo, defaultShareTypes, sharePlatforms, listener);
    }

    // 复制
    int[] functionShareTypes = new int[]{5};

    /**
     * A null specFunctions becomes an empty array because showShareDialog reads its length to
     * decide whether the lower row is shown.
     */
    public void showShareWithFunctions(Activity activity, ShareInfo shareInfo, int[] sharePlatforms, int[] specFunctions, ShareItemListener listener) {
        if (specFunctions == null) {
            specFunctions = new int[0];
        }
        showShareDialog(activity, "分享到", shareInfo, sharePlatforms, specFunctions, listener);
    }

    /**
     * Splits on the pipe character and maps each name to a type code, keeping order and repeated
     * known names. "txweibo" always adds -1, while an unrecognized name adds -1 only if -1 is not
     * already present; for example "weixin|foo|bar|qq" gives [1, -1, 2]. An empty input yields an
     * empty array.
     */
    public int[] parseShareTypes(String typesStr) {
        if (StringUtils.isEmpty(typesStr)) return new int[0];
        String[] strArr = typesStr.split("\\|");
        ArrayList<Integer> typeList = new ArrayList<Integer>();
        for (String str : strArr) {
            if (str.equals("weixin")) {
                typeList.add(1);
            } else if (str.equals("weixin_timeline")) {
                typeList.add(0);
            } else if (str.equals("qq")) {
                typeList.add(2);
            } else if (str.equals("qzone")) {
                typeList.add(10);
            } else if (str.equals("weibo")) {
                typeList.add(4);
            } else if (str.equals("txweibo")) {
                typeList.add(-1);
            } else if (str.equals("renren")) {
                typeList.add(3);
            } else if (str.equals("sms")) {
                typeList.add(9);
            } else {
                if (!typeList.contains(-1)) {
                    typeList.add(-1);
                }
            }
        }
        int[] typeArr = new int[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            typeArr[i] = typeList.get(i);
        }
        return typeArr;
    }

    /**
     * shareFunctions must be non-null because its length decides whether the lower row is visible.
     * A null listener keeps whatever shareListener an earlier call set.
     */
    public void showShareDialog(Activity activity, String title, final ShareInfo shareInfo, int[] sharePlatforms, final int[] shareFunctions, ShareItemListener listener) {
        if (listener != null) this.shareListener = listener;
        //sendSharedShowStatistic
        if (shareInfo != null && StringUtils.isNotEmpty(shareInfo.getShareFrom())) {
            // Records that the sheet was shown; trackShareEvent builds its click statistics from
            // the same shareFrom prefix.
            sendStatistic(shareInfo.getShareFrom());
        }
        this.activity = activity;
        // The window fills the screen, is anchored to the bottom and dims what is behind it by
        // half.
        final Dialog dialog = new Dialog(activity,
                android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        wl.x = 0;
        wl.y = 0;
        wl.gravity = Gravity.BOTTOM;
        wl.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(wl);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.shareutil_layout);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final HorizontalListView friendContent = (HorizontalListView) dialog.findViewById(R.id.shareContent);
        final HorizontalListView funcContent = (HorizontalListView) dialog.findViewById(R.id.functionContent);
        funcContent.setVisibility(shareFunctions.length == 0 ? View.GONE : View.VISIBLE);
        // createShareItem drops codes it has no label for, so list positions index only the
        // displayed items.
        final ShareAdapter friendAdapter = new ShareAdapter(buildFriendItems(sharePlatforms), activity);
        friendContent.setAdapter(friendAdapter);
        friendContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareItem shareItem = (ShareItem) friendAdapter.getItem(
                        position);
                // The upper row closes the dialog before handling the selection, while the lower
                // row closes it afterwards.
                dialog.dismiss();
                if (shareListener != null && shareItem != null) {
                    shareListener.onSelected(shareItem);
                } else {
                    dispatchShare(shareItem, shareInfo, activity);
                }
            }
        });

        // 功能性分享选项
        final ShareAdapter functionAdapter = new ShareAdapter(buildFunctionItems(shareFunctions), activity);
        funcContent.setAdapter(functionAdapter);
        funcContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareItem shareItem = (ShareItem) functionAdapter.getItem(
                        position);
                // Notifying the listener does not end handling here: copy (type 5) is still done
                // below, and any other function type reaches only the listener.
                if (shareListener != null && shareItem != null) {
                    shareListener.onSelected(shareItem);
                }
                // 不管是否设置了shareListener，复制功能都直接处理
                if (shareItem != null && shareItem.getType() == 5) {
                    // Above HONEYCOMB, both the clip label and the clip text are the description
                    // followed by the "other" share URL; otherwise only the description is copied.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager cmb = (ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData
                                .newPlainText(
                                        shareInfo.getDescription() + shareInfo.getShareUrl("other"),
                                        shareInfo.getDescription() + shareInfo.getShareUrl("other")));
                    } else {
                        ClipboardManager cmb = (ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(shareInfo.getDescription());
                    }
                    showToast("复制成功!");

                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // Any exception from show is swallowed, so the sheet can fail to appear without an error
        // being reported.
        try {
            dialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * A null argument is ignored and the previous listener stays in place.
     */
    public void setShareResultListener(ShareResultListener shareListener) {
        if (shareListener != null) {
            this.shareResultListener = shareListener;
        }
    }

    /**
     * Reports the tap twice: to MobclickAgent with the title as event id and the platform tag as
     * value, and to StatManager. Tags starting with "friend" (type 1 "friend" and type 0
     * "friends") keep their name, and every other tag becomes "other". For shareFrom "home" and
     * tag "friends" it sends "home_friends_click" and stores "home_friends_success" in
     * WXEntryActivity.pendingShareText.
     */
    private void trackShareEvent(ShareInfo shareInfo, String platformTag, Activity activity) {
        if (shareInfo != null && StringUtils.isNotEmpty(shareInfo.getTitle())) {
            MobclickAgent.onEvent(activity, shareInfo.getTitle(), platformTag);
        }

        if (shareInfo != null && StringUtils.isNotEmpty(shareInfo.getShareFrom())) {
            if (platformTag.startsWith("friend")) {
                sendStatistic(shareInfo.getShareFrom() + "_" + platformTag + "_click");
                WXEntryActivity.pendingShareText = shareInfo.getShareFrom() + "_" + platformTag + "_success";
            } else {
                sendStatistic(shareInfo.getShareFrom() + "_other_click");
                WXEntryActivity.pendingShareText = shareInfo.getShareFrom() + "_other_success";
            }
        }
    }

    /**
     * Wraps the name in a share-category ActionEvent stamped with the current time and records it
     * through StatManager with the application context, so it does not depend on the activity
     * field.
     */
    private void sendStatistic(String name) {
        ActionEvent event = new ActionEvent();
        event.name = name;
        event.time = StatHelper.nowTimestamp();
        event.category = "share";
        StatManager.getInstance().onEventRecord(MyApplication.getInstance().getApplicationContext(), event);
    }

    /**
     * Maps a type code to its tracking tag and share method: 4 goes to the Weibo SDK, 3 to the
     * login-based share, 0 and 1 to wxShareHelper (1 as friend), 2 and 10 only show a toast, -1
     * sends an ACTION_SEND intent and 9 opens SMS. Codes 5 and 11 to 14 match no branch and do
     * nothing here.
     */
    public void dispatchShare(ShareItem item, ShareInfo shareInfo, Activity activity) {
        if (item.getType() == 4) {
            trackShareEvent(shareInfo, "sina", activity);
            shareToSinaWeibo(shareInfo, activity);
        } else if (item.getType() == 3) {
            trackShareEvent(shareInfo, "renren", activity);
            shareWithLogin(shareInfo, activity);
        } else if (item.getType() == 0) {
            trackShareEvent(shareInfo, "friends", activity);
            shareToWechat(shareInfo, activity, false);
        } else if (item.getType() == 1) {
            trackShareEvent(shareInfo, "friend", activity);
            shareToWechat(shareInfo, activity, true);
        } else if (item.getType() == 2) {
            trackShareEvent(shareInfo, "qq", activity);
            shareToQq(shareInfo, activity);
        } else if (item.getType() == -1) {
            trackShareEvent(shareInfo, "other", activity);
            shareViaIntent(shareInfo, activity);
        } else if (item.getType() == 9) {
            trackShareEvent(shareInfo, "msg", activity);
            sendSms(shareInfo.getDescription(), activity);
        } else if (item.getType() == 10) {
            trackShareEvent(shareInfo, "qzone", activity);
            shareToQzone(shareInfo, activity);
        }
    }

    /**
     * Shares at once if snsHelper is already logged in; otherwise it logs in first and shares only
     * on login success. A loading dialog covers the login from onStart until any outcome. A login
     * error shows a toast with the exception message, and a cancel only closes the dialog.
     */
    public void shareWithLogin(final ShareInfo shareInfo, final Activity activity) {
        this.activity = activity;
        snsHelper = ShareFactory.getInstance(activity, 2);
        if (snsHelper.isLoggedIn()) {
            sendSnsShare(shareInfo);
        } else {
            snsHelper.login(activity, new SnsCallback<SnsResult>() {
                @Override
                public void onStart() {
                    showLoading("正在加载...");
                }

                @Override
                public void onError(ShareException e) {
                    dismissLoading();
                    Toast.makeText(activity, "授权失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(SnsResult result) {
                    dismissLoading();
                    sendSnsShare(shareInfo);
                }

                @Override
                public void onCancel() {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Treats summary as a local image path. If summary is empty or no such file exists, the
     * description and the "other" share URL are posted as text; otherwise the file is uploaded
     * with the description. Both paths report through ShareSnsCallback with code 3.
     */
    private void sendSnsShare(ShareInfo shareInfo) {
        if (StringUtils.isEmpty(shareInfo.getSummary()) || !new File(shareInfo.getSummary()).exists()) {
            snsHelper.shareContent(
                    shareInfo.getDescription(),
                    shareInfo.getShareUrl("other"),
                    new ShareSnsCallback(3));
        } else {
            snsHelper.uploadPhoto(
                    shareInfo.getDescription(),
                    shareInfo.getSummary(),
                    new ShareSnsCallback(3));
        }
    }


    /**
     * Must be given the intent that comes back after a Weibo share; it does nothing until
     * shareToSinaWeibo has created weiboShareApi. Success maps to onShareSuccess(4), and both
     * cancel and failure map to onShareFailure(4).
     */
    public void handleWeiboResponse(Intent intent) {
        if (weiboShareApi != null) {
            weiboShareApi.doResultIntent(intent, new com.sina.weibo.sdk.share.WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    if (shareResultListener != null)
                        shareResultListener.onShareSuccess(4);
                }

                @Override
                public void onWbShareCancel() {
                    if (shareResultListener != null)
                        shareResultListener.onShareFailure(4);
                }

                @Override
                public void onWbShareFail() {
                    if (shareResultListener != null)
                        shareResultListener.onShareFailure(4);
                }
            });
        }
    }

    /**
     * Installs the SDK and creates a new SsoHandler and WbShareHandler on every call. With a valid
     * stored token the message is sent at once; otherwise authorization runs and, on success, the
     * new token is saved and the same message is built and sent. An auth cancel or failure is only
     * logged and does not reach shareResultListener.
     */
    public void shareToSinaWeibo(final ShareInfo shareInfo, final Activity activity) {
        this.activity = activity;

        // 初始化微博SDK
        com.sina.weibo.sdk.WbSdk.install(this.activity, new AuthInfo(this.activity, "YOUR_WEIBO_APP_KEY", "http://app.example", "all"));

        // 获取当前Token
        final com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = com.sina.weibo.sdk.auth.AccessTokenKeeper.readAccessToken(activity);

        // 创建授权与分享实例
        ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(activity);

        weiboShareApi = new com.sina.weibo.sdk.share.WbShareHandler(activity);

        //获取accessToken是否有效
        if (accessToken.isSessionValid()) {
            Log.e(logTag, "shareToSinaWeibo: already auth");
            weiboShareApi.registerApp();
            // The text comes from description and the image path from summary; each part is
            // attached only when it is non-empty.
            com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();

            if (StringUtils.isNotEmpty(shareInfo.getDescription())) {//文字分享
                TextObject textObject = new TextObject();
                textObject.text = shareInfo.getDescription();
                weiboMessage.textObject = textObject;
            }

            if (StringUtils.isNotEmpty(shareInfo.getSummary())) {//分享图片
                ImageObject imageObject = new ImageObject();
                imageObject.imagePath = shareInfo.getSummary();
                weiboMessage.imageObject = imageObject;
            }
            weiboShareApi.shareMessage(weiboMessage, false);
        } else {
            Log.e(logTag, "shareToSinaWeibo: not auth");
            ssoHandler.authorize(new com.sina.weibo.sdk.auth.WbAuthListener() {
                @Override
                public void onSuccess(final com.sina.weibo.sdk.auth.Oauth2AccessToken oauth2AccessToken) {

                    // The token is saved first so the next call finds a valid session and skips
                    // authorization.
                    com.sina.weibo.sdk.auth.AccessTokenKeeper.writeAccessToken(activity, oauth2AccessToken);
                    weiboShareApi.registerApp();
                    com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();

                    if (StringUtils.isNotEmpty(shareInfo.getDescription())) {//文字分享
                        TextObject textObject = new TextObject();
                        textObject.text = shareInfo.getDescription();
                        weiboMessage.textObject = textObject;
                    }

                    if (StringUtils.isNotEmpty(shareInfo.getSummary())) {//分享图片
                        ImageObject imageObject = new ImageObject();
                        imageObject.imagePath = shareInfo.getSummary();
                        weiboMessage.imageObject = imageObject;
                    }

                    weiboShareApi.shareMessage(weiboMessage, false);

                }

                @Override
                public void cancel() {
                    Log.e(logTag, "cancel: ");

                }

                @Override
                public void onFailure(com.sina.weibo.sdk.auth.WbConnectErrorMessage e) {
                    Log.e(logTag, "onFailure: ");
                }
            });
        }

    }

    /**
     * Returns at once for a null shareInfo. If there is a share URL for the chosen target
     * ("friend" or "friends"), it shares a mini program when category and savePath are both set,
     * otherwise a web page using the state resource id when state is not -1, and otherwise a web
     * page using image. Without a URL it shares an image, using summary when it names an existing
     * file and subtitle as an image URL otherwise, or plain text when subtitle and summary are
     * both empty.
     */
    public void shareToWechat(final ShareInfo shareInfo, final Activity activity, boolean asfriend) {
        if (shareInfo == null) return;
        // Set before the helper is fetched: 512 for type 1 and 256 for type 0.
        WXEntryActivity.maxSize = (asfriend ? 512 : 256);
        wxShareHelper = WeChatShareHelper.getInstance(activity, asfriend);
        this.activity = activity;

        // 网页分享
        if (StringUtils.isNotEmpty(shareInfo.getShareUrl(asfriend ? "friend" : "friends"))) {
            if (!TextUtils.isEmpty(shareInfo.getCategory()) && !TextUtils.isEmpty(shareInfo.getSavePath())) {
                //share wxmini program
                wxShareHelper.shareMiniProgram(shareInfo);
                return;
            }

            if (shareInfo.getState() != -1) {
                wxShareHelper.shareWebpageByResId(shareInfo.getShareUrl(asfriend ? "friend" : "friends"),
                        shareInfo.getState(),
                        shareInfo.getExtra(), shareInfo.getName());

            } else {
                wxShareHelper.shareWebpage(shareInfo.getShareUrl(asfriend ? "friend" : "friends"),
                        shareInfo.getImage(),
                        shareInfo.getExtra(), shareInfo.getName());
            }

        } else {
            if (StringUtils.isNotEmpty(shareInfo.getSubtitle()) || StringUtils.isNotEmpty(shareInfo.getSummary())) {
                // 图片分享
                // 本地图片
                if (new File(shareInfo.getSummary()).exists()) {
                    wxShareHelper.shareImageFile(shareInfo.getSummary(), shareInfo.getDescription(), shareInfo.getName());
                } else {// 网络图片
                    wxShareHelper.shareImageUrl(shareInfo.getSubtitle(), shareInfo.getDescription(), shareInfo.getName());
                }
            } else {
                // 文本分享
                wxShareHelper.shareTextMessage(shareInfo.getDescription(), shareInfo.getExtra(), shareInfo.getName());
            }
        }
    }

    public void shareViaIntent(ShareInfo shareInfo, Activity activity) {
        Intent shareInfoIntent = new Intent(android.content.Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(shareInfo.getDescription())) {
            shareInfoIntent.setType("text/plain"); // 纯文本
            shareInfoIntent.putExtra(Intent.EXTRA_TEXT, shareInfo.getDescription());
        }
        if (!TextUtils.isEmpty(shareInfo.getSummary())) {
            // 添加图片
            shareInfoIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(shareInfo.getSummary())));
            shareInfoIntent.setType("image/*");
        }
        try {
            activity.startActivity(shareInfoIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Only shows a toast and logs the subtitle; nothing is shared and shareResultListener is not
     * called. shareToQzone below behaves the same way.
     */
    public void shareToQq(final ShareInfo shareInfo, final Activity activity) {
        qqPending = true;

        showToast("暂不支持QQ");
        Log.d("qqzone", "qq picUrl:" + shareInfo.getSubtitle());
    }

    public void shareToQzone(final ShareInfo shareInfo, final Activity activity) {
        showToast("暂不支持QQ");
        Log.d("qqzone", "picUrl: " + shareInfo.getSubtitle());
        qqPending = false;
    }

    /**
     * Uses the activity field, so the dialog or one of the share methods must have set it first.
     */
    private void showToast(String name) {
        Toast.makeText(activity, name, Toast.LENGTH_LONG).show();
    }

    private ArrayList<ShareItem> buildFriendItems(int... sharePlatforms) {
        return buildItems(sharePlatforms);
    }

    private ArrayList<ShareItem> buildFunctionItems(int... shareFunctions) {
        return buildItems(shareFunctions);
    }

    /**
     * Keeps the input order and any repeats and skips codes that createShareItem returns null for;
     * for example [1, 7, 4] yields items for 1 and 4.
     */
    private ArrayList<ShareItem> buildItems(int... sharePlatforms) {
        ArrayList<ShareItem> friends = new ArrayList<ShareItem>();

        for (int type : sharePlatforms) {
            ShareItem item = createShareItem(type);
            if (item != null)
                friends.add(item);
        }
        return friends;
    }


    /**
     * Sets the label and icon for the recognized codes (-1, 0 to 5 and 9 to 14). Any other code
     * leaves the label unset, and the StringUtils.isEmpty check then makes the method return null.
     */
    public ShareItem createShareItem(int type) {
        ShareItem item = new ShareItem();
        item.setType(type);

        // 设置分享类型对应的图标和文字
        if (type == 4) {
            item.setText("微博");
            item.setIconRes(R.drawable.share_sina);
        } else if (type == 3) {
            item.setText("人人网");
            item.setIconRes(R.drawable.share_renren);

        } else if (type == 2) {
            item.setText("QQ");
            item.setIconRes(R.drawable.share_qq);

        } else if (type == -1) {
            item.setText("其它");
            item.setIconRes(R.drawable.share_other);

        } else if (type == 0) {
            item.setText("朋友圈");
            item.setIconRes(R.drawable.share_friends);

        } else if (type == 1) {
            item.setText("微信");
            item.setIconRes(R.drawable.share_friend);

        } else if (type == 5) {
            item.setText("复制");
            item.setIconRes(R.drawable.share_copy);
        } else if (type == 9) {
            item.setText("短信");
            item.setIconRes(R.drawable.share_msg);
        } else if (type == 10) {
            item.setText("QQ空间");
            item.setIconRes(R.drawable.share_qzone);
        } else if (type == 11) {
            item.setText("收藏");
            item.setIconRes(R.drawable.share_favorite);
        } else if (type == 14) {
            item.setText("已收藏");
            item.setIconRes(R.drawable.share_favorited);
        } else if (type == 12) {
            item.setText("举报");
            item.setIconRes(R.drawable.share_complain);
        } else if (type == 13) {
            item.setText("删除");
            item.setIconRes(R.drawable.share_del);
        }
        if (StringUtils.isEmpty(item.getText())) return null;
        return item;
    }

    /**
     * Opens the SMS composer with no recipient and puts the message in the sms_body extra.
     */
    public void sendSms(String message, Activity activity) {
        Uri uri = Uri.parse("smsto:");
        Intent shareInfoIntent = new Intent(Intent.ACTION_SENDTO, uri);
        shareInfoIntent.putExtra("sms_body", message);
        activity.startActivity(shareInfoIntent);
    }

    /**
     * Fetches the share config for appCode and builds a ShareInfo from its JSON body: title goes
     * to name, desc to extra, img to summary, and the type array is passed on as raw platform
     * names. Neither callback runs when activity is null or finishing, or when the result is null
     * or has no img parameter.
     */
    public void fetchShareContent(final Activity activity, String appCode, final ShareDataCallback callback) {
        BirthdayApi.fetchShareConfig(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ParamRequest result) {
                if (activity == null || activity.isFinishing()) return;
                if (result != null) {
                    if (result.getParam("img") != null) {
                        ArrayList<String> supportPlatformList = new ArrayList<>();
                        try {
                            // Any JSONException while reading the body is reported through
                            // onContentError with its message.
                            JSONObject responseBody = new JSONObject(result.getBody());
                            JSONArray jsonArray = responseBody.optJSONArray("type");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    supportPlatformList.add(jsonArray.optString(i));
                                }
                            }
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setName(responseBody.optString("title"));
                            shareInfo.setExtra(responseBody.optString("desc"));
                            // "link" is required. If it is missing, onContentError is called
                            // instead of onContentLoaded. The other fields default
                            // to empty strings.
                            shareInfo.setUrl(responseBody.getString("link"));
                            shareInfo.setSummary(responseBody.optString("img"));
                            callback.onContentLoaded(shareInfo, supportPlatformList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onContentError(e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException exception) {
                // Errors are passed on as the exception's detail text.
                if (activity == null || activity.isFinishing()) return;
                callback.onContentError(exception.getDetail());
            }
        }, appCode);
    }

    /**
     * Unlike parseShareTypes, only weixin, weixin_timeline, qq, qzone and weibo are mapped; any
     * other name is dropped instead of becoming -1. For example ["weibo", "sms", "qq"] gives [4,
     * 2]. A null list gives an empty array.
     */
    public int[] parseShareTypeList(ArrayList<String> typeStrList) {
        if (typeStrList == null) return new int[0];
        ArrayList<Integer> typeList = new ArrayList<Integer>();
        for (int i = 0; i < typeStrList.size(); i++) {
            String str = typeStrList.get(i);
            if (str.equals("weixin")) {
                typeList.add(1);
            } else if (str.equals("weixin_timeline")) {
                typeList.add(0);
            } else if (str.equals("qq")) {
                typeList.add(2);
            } else if (str.equals("qzone")) {
                typeList.add(10);
            } else if (str.equals("weibo")) {
                typeList.add(4);
            }
        }
        int[] typeArr = new int[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            typeArr[i] = typeList.get(i);
        }
        return typeArr;
    }

    /**
     * Holds one sheet entry: the type code, its label and its icon drawable id, all filled in by
     * createShareItem.
     */
    public static class ShareItem {
        int type;
        String text;
        int iconRes;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int resId) {
            this.iconRes = resId;
        }

    }

    /**
     * Adapter over a fixed item list; getItem and getItemId use the list position, which the click
     * listeners rely on to find the tapped item.
     */
    class ShareAdapter extends BaseAdapter {
        ArrayList<ShareItem> items;
        Activity activity;

        public ShareAdapter(ArrayList<ShareItem> items, Activity activity) {
            super();
            this.items = items;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = activity.getLayoutInflater().inflate(R.layout.shareutil_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            TextView textView = (TextView) view.findViewById(R.id.title);
            ShareItem shareItem = items.get(position);
            textView.setTextColor(activity.getResources().getColor(R.color.dark_light));
            imageView.setBackgroundResource(shareItem.getIconRes());
            textView.setText(shareItem.getText());

            return view;
        }

    }

    public interface ShareItemListener {
        void onSelected(ShareItem item);
    }

    public interface ShareResultListener {
        void onShareSuccess(int shareType);

        void onShareFailure(int shareType);
    }

    /**
     * Does nothing without an activity; otherwise it closes any earlier loading dialog so only one
     * is shown.
     */
    public void showLoading(String msg) {
        if (activity == null) return;
        dismissLoading();
        loadingDialog = DialogUtils.createLoadingDialog(activity, msg);
        loadingDialog.show();
    }

    /**
     * The host activity must forward results here so the login started by shareWithLogin can
     * complete; before snsHelper exists this does nothing.
     */
    public void onSnsActivityResult(int requestCode, int resultCode, Intent data) {
        if (snsHelper != null)
            snsHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The reference is cleared only when dismiss succeeds; if dismiss throws, the error is ignored
     * and the dialog stays referenced.
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reports a share's outcome under the code it was built with: a loading dialog from onStart, a
     * toast for each outcome, and shareResultListener on success or error. Cancel only shows a
     * toast and does not reach the listener.
     */
    class ShareSnsCallback implements SnsCallback<SnsResult> {
        int shareType;

        public ShareSnsCallback(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public void onStart() {
            showLoading("正在发送");
        }

        @Override
        public void onSuccess(SnsResult result) {
            dismissLoading();
            showToast("恭喜，发送成功");
            if (shareResultListener != null) {
                shareResultListener.onShareSuccess(shareType);
            }
        }

        @Override
        public void onError(ShareException e) {
            dismissLoading();
            showToast("发送出现了点问题，请重试");
            if (shareResultListener != null) {
                shareResultListener.onShareFailure(shareType);
            }
        }

        @Override
        public void onCancel() {
            dismissLoading();
            showToast("取消发送");
        }
    }

    /**
     * Forwards activity results to ssoHandler so the authorization started in shareToSinaWeibo can
     * finish; before that method runs this does nothing.
     */
    public void onWeiboActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
