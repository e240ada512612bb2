/*
 * Publishes a ForumEntity passed in the start intent. It saves a local copy, uploads each local
 * image path in turn through QiniuUploader, and then sends the post with BirthdayApi, reporting
 * the outcome as a ParamRequest on EventBus. The upload chain shares forum, fileIndex and
 * uploaderResult across callbacks, with each callback calling startUpload for the next image. When
 * the post call fails with code 429 or 430, the service fetches a captcha, shows it in a dialog on
 * the current activity, and resubmits with the typed code and the ticket. fromTarot chooses the
 * endpoint and whether a failed post is deleted or kept with the error text.
 */
package com.talnedor.tlpzbw.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.app.utils.ActivityHolder;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 发贴的服务
 */

public class PostForumService extends Service {
    /**
     * Read from the "fromTarot" extra on each start. It selects "ask/posts" or "forum/posts" and
     * sets how onError treats the saved copy.
     */
    private boolean fromTarot = false;//是否从塔罗签过来

    private ForumEntity forum;
    /**
     * Image entries in their original order, either freshly uploaded or already remote. This list
     * replaces the forum's image list just before submitting.
     */
    private ArrayList<QiniuUploadResp> uploaderResult = new ArrayList<>();
    /**
     * Index of the next image to handle. It is reset to 0 on each start and advanced before each
     * upload.
     */
    private int fileIndex;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                fromTarot = bundle.getBoolean("fromTarot", false);
                forum = (ForumEntity) bundle.getSerializable("ForumEntity");
                // Stores a local copy before any upload. myDel removes it after a successful post,
                // or after any failed post from the tarot flow.
                forum.mySave();
                //开始上传图片
                fileIndex = 0;
                uploadImage();
            }
        }

        return Service.START_NOT_STICKY;
    }

    private void uploadImage() {
        if (forum == null) {
            stopSelf();
            return;
        }

        // Cleared so that entries from an earlier start do not leak into this post.
        uploaderResult.clear();
        startUpload();
    }

    private void startUpload() {
        if (fileIndex < forum.getImages().size()) {
            QiniuUploadResp qiniuUploadResp = (QiniuUploadResp) forum.getImages().get(fileIndex);
            final String path = qiniuUploadResp.getUrl();
            // Incremented before the async upload so that the callback's startUpload moves on to
            // the next image.
            fileIndex++;
            if (!path.startsWith("http")) {
                // The key is the decimal String of the path's hashCode, so the same path always
                // yields the same key.
                final String key = String.valueOf(path.hashCode());
                QiniuUploader.uploadToForumBucket(this, path, key, new ResultCallback<QiniuUploadResp>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int retCode, QiniuUploadResp param) {
                        //上传结果
                        if (param != null) {
                            // A null result, like onError, drops this image but the chain goes on.
                            // The post is then sent with the images that succeeded.
                            uploaderResult.add(param);
                        }
                        startUpload();
                    }

                    @Override
                    public void onError(ApiException exception) {
                        startUpload();
                    }
                });
            } else {
                // A path already starting with "http" is copied into the entry's path unchanged,
                // with no upload.
                qiniuUploadResp.setPath(path);
                uploaderResult.add(qiniuUploadResp);
                startUpload();
            }
        } else {
            forum.setImages(uploaderResult);
            //上传贴的信息
            submitPost();
        }
    }

    /**
     * 上传帖子
     */
    private void submitPost() {
        if (forum == null) {
            return;
        }
        // Tarot posts go to "ask/posts"; all others go to "forum/posts".
        String drawType = fromTarot ? "ask/posts" : "forum/posts";
        BirthdayApi.publishForumPost(drawType, forum, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int retCode, ParamRequest param) {
                // A null reply returns here without posting an event or stopping the service.
                if (param == null) {
                    return;
                }
                forum.myDel();
                // Subscribers get an "updatepost" event whose server keys order_id, post_id and
                // price are renamed to orderId, postId and payValue.
                ParamRequest updatePostParam = new ParamRequest("updatepost");
                updatePostParam.addParam("orderId", param.getParam("order_id"));
                updatePostParam.addParam("postId", param.getParam("post_id"));
                updatePostParam.addParam("payValue", param.getParam("price"));
                EventBus.getDefault().post(updatePostParam);
                stopSelf();
            }

            @Override
            public void onError(ApiException exception) {
                // A failed tarot post removes its saved copy. Any other failed post keeps its
                // copy, with the error message stored as explain and the rows matching its sign
                // updated.
                if (fromTarot) {
                    forum.myDel();
                } else {
                    forum.setExplain(exception.getMessage());
                    forum.updateAll("sign=?", forum.getSign());
                }
                // Codes 429 and 430 start the captcha flow instead of failing, and the service
                // keeps running while it waits for the user.
                if (exception.getCode() == 429
                    || exception.getCode() == 430) {
                    showToast(exception.getMessage());
                    fetchCaptchaTicket();
                } else {
                    ParamRequest updatePostParam = new ParamRequest("UPDATEPOST_FAIL");
                    EventBus.getDefault().post(updatePostParam);
                    stopSelf();
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void fetchCaptchaTicket() {
        BirthdayApi.getCaptcha(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int retCode, ParamRequest param) {
                if (param == null) {
                    return;
                }
                // The ticket is stored on the forum so that the next submitPost sends it together
                // with the typed code.
                forum.setTicket(param.getParam("ticket"));
                String img = param.getParam("img");
                showCaptchaDialog(img);
            }

            @Override
            public void onError(ApiException exception) {
                ParamRequest errorEvent = new ParamRequest("UPDATEPOST_FAIL");
                EventBus.getDefault().post(errorEvent);
                stopSelf();
            }
        });
    }

    /**
     * A service cannot host a dialog, so this uses the activity from ActivityHolder and returns
     * silently when the image is empty or no live activity exists. An empty entry shows the dialog
     * again with the same image. Confirm stores the code and calls submitPost again. Cancel posts
     * "UPDATEPOST_FAIL" but does not call stopSelf.
     */
    public void showCaptchaDialog(final String imageBase64) {
        if (TextUtils.isEmpty(imageBase64)) {
            return;
        }

        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //将字节数组转换为ImageView可调用的Bitmap对象
        Bitmap myBitmap = decodeBase64Image(imageBase64);
        View view = View.inflate(activity, R.layout.regist_email_code_dialog, null);
        final EditText input = (EditText) view.findViewById(R.id.input);
        final ImageView codeImg = (ImageView) view.findViewById(R.id.codeImg);

        codeImg.setImageBitmap(myBitmap);

        DialogUtils.showViewTwoButtonDialog(activity,
            "请输入验证码", view,
            "确定", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int pos) {
                    String code = input.getText().toString().trim();
                    if (StringUtils.isEmpty(code)) {
                        showToast("输入的验证码为空");
                        showCaptchaDialog(imageBase64);
                        return;
                    }

                    forum.setCode(code);
                    submitPost();
                }
            }, "取消", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int pos) {
                    ParamRequest errorEvent = new ParamRequest("UPDATEPOST_FAIL");
                    EventBus.getDefault().post(errorEvent);
                }
            });
    }

    /**
     * Only the part after the first comma is kept: "data:image/png;base64,XYZ" gives "XYZ", and
     * text with no comma is used whole. Returns null when Base64 decoding throws or when
     * BitmapFactory cannot decode the bytes.
     */
    public Bitmap decodeBase64Image(String str) {
        // Strip a data-URI prefix such as "data:image/png;base64,"
        String[] parts = str.split(",");
        String base64 = parts.length > 1 ? parts[1] : str;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shown with the service context, then passed to VdsAgent after show.
     */
    private void showToast(String string) {
        Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
