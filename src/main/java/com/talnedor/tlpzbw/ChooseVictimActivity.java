/*
 * Builds a share for an order and sends it to WeChat. A tap takes the typed text, or a default
 * message when the field is empty. When the text is unchanged it reshares the last result;
 * otherwise it requests new share parameters from BirthdayApi for the "orderId" extra. The result
 * becomes a ShareInfo whose thumbnail is a cached file if present, or else is downloaded to a
 * folder on external storage before sharing.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.entity.ShareParams;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.WeChatShareHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.HashMap;

public class ChooseVictimActivity extends BaseActivity {
    /**
     * Holds the last successful response. It is cleared before each new request, so a failed
     * request leaves nothing to reshare.
     */
    private ShareParams selectedResult;
    /**
     * Holds at most one path, always under the key "thumbUrl", and lasts only for this activity
     * instance.
     */
    private HashMap<String, String> thumbCache = new HashMap<>();
    private ShareUtil shareHelper;
    /**
     * Starts empty, while the tapped text is never empty once the default is applied, so the first
     * tap always makes a request.
     */
    private String lastKeyword = "";
    private final static String shareDir = Environment
            .getExternalStorageDirectory().toString() + "/365shengri/share/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_victim_activity);
        shareHelper = new ShareUtil();

        final String orderId = getIntent().getStringExtra("orderId");
        final EditText input = (EditText) findViewById(R.id.disgusting);

        findViewById(R.id.upset).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                String keyword = input.getText().toString().trim();
                if (StringUtils.isEmpty(keyword)) {
                    keyword = "考验咱俩关系的时候到了, 给我买个礼物呗, 么么哒！";
                }
                // For example, tapping twice with "hi" requests once and then reshares. Changing
                // the text to "hey" requests again.
                if (lastKeyword.equals(keyword) && selectedResult != null) {
                    shareToWeixin(selectedResult);
                } else {
                    lastKeyword = keyword;
                    selectedResult = null;
                    loadVictim(orderId, lastKeyword);
                }
            }
        });
    }

    private void loadVictim(String orderId, String keyword) {
        BirthdayApi.getShareParams(orderId, keyword, new ResultCallback<ShareParams>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍等...");
            }

            @Override
            public void onResult(int code, ShareParams result) {
                // The loading dialog opened in onStart is closed on both the result path and the
                // error path.
                dismissLoading();
                if (result == null) {
                    showShortToast("出错了!");
                } else {
                    selectedResult = result;
                    shareToWeixin(result);
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.toString());
            }
        });
    }

    private void shareToWeixin(ShareParams result) {
        if (!isWeixinInstalled()) {
            showShortToast("微信未安装");
            return;
        }

        final ShareInfo shareInfo = new ShareInfo();
        // ShareParams fields go into differently named ShareInfo fields: title into name, tips into
        // extra.
        shareInfo.setName(result.getTitle());
        shareInfo.setExtra(result.getTips());
        shareInfo.setUrl(result.getUrl());

        final String url = result.getThumbUrl();
        // State starts at -1 and is set to the app icon drawable only when no downloaded thumbnail
        // can be used.
        shareInfo.setState(-1);
        // The cached file is reused for as long as it exists, whatever thumbUrl this result
        // carries. Only a missing file leads to a new download.
        if (thumbCache.containsKey("thumbUrl") && fileExists(thumbCache.get("thumbUrl"))) {
            shareInfo.setImage(thumbCache.get("thumbUrl"));
            shareHelper.shareToWechat(shareInfo, ChooseVictimActivity.this, true);
        } else {
            downloadThumbAndShare(shareInfo, url);
        }
    }

    public boolean fileExists(String path) {
        if (StringUtils.isEmpty(path))
            return false;

        return new File(path).exists();
    }

    private boolean isWeixinInstalled() {
        return WeChatShareHelper.getInstance(this).isWeChatInstalled();
    }

    public void downloadThumbAndShare(final ShareInfo shareInfo, final String thumbUrl) {
        // The file name comes from the URL's hashCode: a hash of 12345 gives "t12345.jpg". The
        // same URL therefore always maps to the same file in shareDir.
        DownloadTask downloadThumb = new DownloadTask(thumbUrl, shareDir, "t" + thumbUrl.hashCode() + ".jpg", new DownloadTask.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException ex) {
                // A failed download still shares, with the app icon's resource id in state in
                // place of an image.
                shareInfo.setState(R.drawable.appicon);
                shareHelper.shareToWechat(shareInfo, ChooseVictimActivity.this, true);
            }

            @Override
            public void onProgress(long cur, long total) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(File destFile) {
                // Only a file that actually exists is put in the cache.
                if (destFile.exists()) {
                    shareInfo.setImage(destFile.getAbsolutePath());
                    thumbCache.put("thumbUrl", destFile.getAbsolutePath());
                } else {
                    shareInfo.setState(R.drawable.appicon);
                }
                shareHelper.shareToWechat(shareInfo, ChooseVictimActivity.this, true);
            }
        });
        downloadThumb.execute();
    }
}
