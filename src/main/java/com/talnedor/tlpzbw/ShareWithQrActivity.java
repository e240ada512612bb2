/*
 * Loads the image named by the "img" extra on a worker thread through ImageCompressor, merges it
 * with a QR logo drawable into a new image file, shows that file and lets the user share it.
 * onCreate reads the extras, shows the loading dialog and starts ImageLoadThread. The thread's
 * callback builds qrPath, then posts to the UI thread to dismiss the dialog and load the image
 * into img with Glide. share does nothing until qrPath is set, then sends it to one of four
 * targets chosen by the tapped view's id, and onActivityResult passes results from the sharing
 * platforms back to shareHelper.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.imaging.compress.ImageCompressor;
import com.imaging.compress.callback.BitmapCallback;

public class ShareWithQrActivity extends BaseActivity{
    @BindView(R.id.img)
    ImageView img;
    /**
     * Created in onCreate before the loader thread starts; its listener turns each share outcome
     * into a toast.
     */
    private ShareUtil shareHelper;
    /**
     * 二维码的logo图
     */
    private int qrLogoRes;
    /**
     * Path of the merged image. It stays null until the worker's callback succeeds, and share
     * checks it before doing anything.
     */
    private String qrPath;
    /**
     * Chooses the merge: 1 uses composeBanner, and any other value (0 when the extra is absent)
     * uses appendBanner.
     */
    private int type;
    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * tied to the main looper and its posts run on the UI thread, where dismissLoading and Glide
     * are called.
     */
    Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharewithqr_layout);
        ButterKnife.bind(this);
        String url=getIntent().getStringExtra("img");
        type=getIntent().getIntExtra("type",0);
        // Falls back to share_bottom_qr when the caller passes no "qrCode" extra.
        qrLogoRes=getIntent().getIntExtra("qrCode", R.drawable.share_bottom_qr);
        // Shown before the worker starts; both the failure branch and the success branch of the
        // callback post its dismissal.
        this.showLoadingDialog();

        shareHelper = new ShareUtil();
        shareHelper.setShareResultListener(new ShareUtil.ShareResultListener() {
            @Override
            public void onShareFailure(int platform) {
                showShortToast("分享失败!");
            }

            @Override
            public void onShareSuccess(int platform) {
                showShortToast("分享成功!");

            }
        });
        new ImageLoadThread(url).start();
    }

    @SuppressWarnings("unused")
    @OnClick({ R.id.shareToFriend, R.id.shareToFriends,R.id.shareToQQ,R.id.shareToWeibo })
    public void share(TextView textView) {
        // Taps before the merged image exists, or after loading failed, return here without
        // sharing.
        if(StringUtils.isEmpty(qrPath)){
            return;
        }
        ShareInfo info=new ShareInfo();
        // The merged image's path travels to the share methods in the summary field.
        info.setSummary(qrPath);
        info.setExtra("来自塔罗牌占卜屋的分享");
        info.setName("塔罗牌占卜屋");
        switch (textView.getId()) {
            case R.id.shareToFriend:
                shareHelper.shareToWechat(info, this, true);
                break;
            case R.id.shareToFriends:
                shareHelper.shareToWechat(info, this, false);
                break;
            case R.id.shareToQQ:
                shareHelper.shareToQq(info, this);
                break;
            case R.id.shareToWeibo:
                shareHelper.shareToSinaWeibo(info, this);
                break;
        }
    }
    @SuppressWarnings("unused")
    @OnClick({ R.id.closeLayout})
    public void close() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != shareHelper) {
            shareHelper.onSnsActivityResult(requestCode, resultCode, data);
            shareHelper.onWeiboActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the compression off the UI thread; the callback below touches views only through
     * handler.
     */
    class ImageLoadThread extends Thread{
        String url;

        public ImageLoadThread(String url) {
            this.url=url;
        }

        @Override
        public void run() {
            super.run();
            ImageCompressor.getInstance()
                    .source(url)
                    .asBitmap()
                    .compress(new BitmapCallback() {
                        @Override
                        public void onCompressed(boolean isSuccess, Bitmap bitmap) {
                            // A finishing activity skips both the merge and the UI post; the
                            // second check below covers a close that happens during the merge.
                            if(isFinishing()){
                                return;
                            }
                            if(!isSuccess || bitmap==null){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });
                                return;
                            }
                            if(type==1){
                                qrPath= ImageUtils.composeBanner(bitmap,qrLogoRes,453);
                            }else{
                                qrPath= ImageUtils.appendBanner(bitmap,qrLogoRes);
                            }
                            if(isFinishing()){
                                return;
                            }
                            // The runnable reads qrPath when it runs, so Glide loads the path
                            // assigned just above.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    Glide.with(ShareWithQrActivity.this).load(qrPath).crossFade().into(img);
                                }
                            });
                        }
                    });
        }
    }
}
