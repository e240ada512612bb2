/*
 * Shows a remote image passed in the "img" extra and lets the user share it. setupShare starts the
 * download, hides the shareToQQ and shareToWeibo rows, and creates a ShareUtil whose listener
 * toasts the outcome. When the download completes, imagePath is set and Glide shows the file;
 * share refuses to run until then and builds a fresh ShareInfo around the local path on each tap.
 * Results from the share SDKs come back through onActivityResult.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;

import java.io.File;

public class ShareGameActivity extends BaseActivity {
    private ShareUtil shareHelper;

    @BindView(R.id.img) ImageView img;

    private static final String SHARE_DIR = Environment.getExternalStorageDirectory().toString() +
            "/365shengri/share/";
    private String imagePath;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sharewithqr_layout);
        ButterKnife.bind(this);


        setupShare();
    }

    private void setupShare() {
        // The extra must not be null, because downloadImage calls hashCode on it.
        String imgUrl = getIntent().getStringExtra("img");
        downloadImage(imgUrl);

        // The hidden rows are still bound with click listeners, so their branches in share run
        // only if the rows are shown again.
        findViewById(R.id.shareToQQ).setVisibility(View.GONE);
        findViewById(R.id.shareToWeibo).setVisibility(View.GONE);
        shareHelper = new ShareUtil();
        shareHelper.setShareResultListener(new ShareUtil.ShareResultListener() {
            @Override public void onShareFailure(int type) {
                showShortToast("分享失败!");
            }

            @Override public void onShareSuccess(int type) {
                showShortToast("分享成功!");
            }
        });
    }

    public void downloadImage(String imgUrl) {
        // The file name comes from the URL's hash, so the same URL always maps to the same file
        // name.
        new DownloadTask(imgUrl, SHARE_DIR, imgUrl.hashCode() + ".jpg", new DownloadTask.DownloadListener() {
            public void onStart() {
            }

            public void onProgress(long current, long max) {

            }

            public void onError(ApiException e) {
                showShortToast("下载图片失败");
            }

            public void onComplete(File file) {
                // Once the screen is finishing, the view update is skipped, so Glide is not asked
                // to load into a closing activity.
                if (isFinishing())
                    return;
                if (file.exists()) {
                    imagePath = file.getAbsolutePath();
                    com.bumptech.glide.Glide.with(ShareGameActivity.this).load(imagePath).crossFade().into(img);
                }
            }

            public void onCancel() {
            }
        }).execute();
    }

    @OnClick public void share(TextView v) {
        // Blocks taps made before the download sets imagePath; a failed download leaves it null,
        // so sharing stays blocked.
        if (StringUtils.isEmpty(imagePath)) {
            showShortToast("图片还未下载成功");
            return;
        }
        ShareInfo shareInfo=new ShareInfo();
        shareInfo.setSummary(imagePath);
        shareInfo.setExtra("来自塔罗牌占卜屋的分享");
        shareInfo.setName("塔罗牌占卜屋");
        // The id of the tapped view picks the target: shareToFriend passes true and shareToFriends
        // passes false to shareToWechat.
        switch (v.getId()) {
            case R.id.shareToFriend:
                shareHelper.shareToWechat(shareInfo, this, true);
                break;
            case R.id.shareToFriends:
                shareHelper.shareToWechat(shareInfo, this, false);
                break;
            case R.id.shareToQQ:
                shareHelper.shareToQq(shareInfo, this);
                break;
            case R.id.shareToWeibo:
                shareHelper.shareToSinaWeibo(shareInfo, this);
                break;
        }
    }

    @OnClick public void close() {
        finish();
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onSnsActivityResult(requestCode, resultCode, data);
            // Every result goes to both the SNS handler and the Weibo handler of ShareUtil.
            shareHelper.onWeiboActivityResult(requestCode, resultCode, data);
        }
    }
}
