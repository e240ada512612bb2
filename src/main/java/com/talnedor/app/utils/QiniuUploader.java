/*
 * Uploads local files to Qiniu storage through BirthdayApi, first making sure a usable upload
 * token is cached in AppPrefs. Each entry point rejects an empty path with onError, otherwise
 * calls onStart and loads the token from its own numbered slot, or from the default slot for
 * images. It fetches and saves a new token when the cached one is invalid, or, for user-bound
 * slots, when its scope differs from the current user id, and then uploads. All uploads end in
 * uploadWithExtra or uploadWithoutExtra, which turn HTTP 401 into an error and clear stored upload
 * info so the next call fetches again.
 */
package com.talnedor.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.api.ApiException;
import com.talnedor.api.AuthToken;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;

import java.util.Random;

/**
 * 上传工具
 */
public class QiniuUploader {


    /**
     * 上传头像
     */
    public static void uploadAvatar(final Context context, String filePath, final String fileName, final ResultCallback<QiniuUploadResp> callback) {
        // An empty path fails before onStart, so the callback sees onError without a preceding
        // onStart.
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onError(new ApiException("没文件"));
            }
            return;
        }

        if (callback != null) {
            callback.onStart();
        }
        final String userId = AppPrefs.getUid(context);
        AuthToken temp = AppPrefs.loadUploadInfo(MyApplication.getInstance().getApplicationContext(), 4);
        // The token's scope is overwritten with the user id on save, so a token cached for a
        // previous user is refetched rather than reused.
        if (!temp.isValid() || !temp.getScope().equals(userId)) {
            BirthdayApi.fetchUploadTokenForScope("bravatar", new ResultCallback<AuthToken>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int code, AuthToken value) {
                    value.setScope(userId);
                    AppPrefs.saveUploadInfo(MyApplication.getInstance().getApplicationContext(), value, 4);
                    // The freshly fetched path sends fileName as the extra value, whereas the
                    // cached-token path below goes through uploadWithoutExtra and does not pass
                    // fileName.
                    uploadWithExtra(context, value.getRefreshToken(), value.getAccessToken(), buildObjectKey(4, userId, filePath), filePath, fileName, callback);
                }

                @Override
                public void onError(ApiException ex) {
                    if (callback != null) {
                        callback.onError(ex);
                    }
                }
            });
        } else {
            uploadWithoutExtra(context, temp.getRefreshToken(), temp.getAccessToken(), buildObjectKey(4, userId, filePath), filePath, callback);
        }
    }

    /**
     * 上传录音
     */
    public static void uploadPrivateAudio(final Context context, final int type, String filePath, final ResultCallback<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onError(new ApiException("没文件"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        String tempStr = AppPrefs.getUid(context);
        // An empty user id falls back to the literal "0000", which then becomes both the stored
        // scope and the first key segment.
        final String userId = TextUtils.isEmpty(tempStr) ? "0000" : tempStr;
        // Slot 9 holds the token, while the object key's name segment follows the caller's type
        // argument.
        AuthToken temp = AppPrefs.loadUploadInfo(MyApplication.getInstance().getApplicationContext(), 9);
        if (!temp.isValid() || !temp.getScope().equals(userId)) {
            BirthdayApi.fetchUploadTokenForScope("paudio", new ResultCallback<AuthToken>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int code, AuthToken value) {
                    value.setScope(userId);
                    AppPrefs.saveUploadInfo(MyApplication.getInstance().getApplicationContext(), value, 9);
                    uploadWithEmptyExtra(context, value.getRefreshToken(), value.getAccessToken(), buildObjectKey(type, userId, filePath), filePath, callback);
                }

                @Override
                public void onError(ApiException ex) {
                    if (callback != null) {
                        callback.onError(ex);
                    }
                }
            });
        } else {
            // Both branches build the key at upload time, so each attempt gets a new time and
            // random part.
            uploadWithEmptyExtra(context, temp.getRefreshToken(), temp.getAccessToken(), buildObjectKey(type, userId, filePath), filePath, callback);
        }
    }

    /**
     * 上传社区文件
     */
    public static void uploadToForumBucket(final Context context, String filePath, final String fileName, final ResultCallback<QiniuUploadResp> callback) {
        if (StringUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onError(new ApiException("文件路径不合法"));
            }
            return;
        }

        if (callback != null) {
            callback.onStart();
        }

        AuthToken temp = AppPrefs.loadUploadInfo(MyApplication.getInstance().getApplicationContext(), 7);
        // Only validity is checked; this slot is not bound to a user id, so no scope is set on
        // save.
        if (!temp.isValid()) {
            BirthdayApi.fetchUploadTokenForScope("forum", new ResultCallback<AuthToken>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(int code, AuthToken value) {
                    AppPrefs.saveUploadInfo(context, value, 7);
                    // After saving, the method calls itself, repeating the path check and onStart
                    // and then reading the saved token back from slot 7.
                    uploadToForumBucket(context, filePath, fileName, callback);
                }

                @Override
                public void onError(ApiException ex) {
                    if (callback != null) {
                        // The original exception is replaced by a fixed message, so its cause does
                        // not reach the callback.
                        callback.onError(new ApiException("更新token出错"));
                    }
                }
            });
        } else {
            // Uses an empty object key instead of buildObjectKey and sends the file name as extra.
            uploadWithExtra(context, temp.getRefreshToken(), temp.getAccessToken(), "", filePath, fileName, callback);
        }
    }


    /**
     * 上传纪念日文件
     */
    public static void uploadToAnniversaryBucket(final Context context, String filePath, final String fileName, final ResultCallback<QiniuUploadResp> callback) {
        if (StringUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onError(new ApiException("文件路径不合法"));
            }
            return;
        }

        if (callback != null) {
            callback.onStart();
        }

        AuthToken temp = AppPrefs.loadUploadInfo(MyApplication.getInstance().getApplicationContext(), 6);
        // Same flow as uploadToForumBucket, with slot 6 and the anniversary scope.
        if (!temp.isValid()) {
            BirthdayApi.fetchUploadTokenForScope("anniversary", new ResultCallback<AuthToken>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(int code, AuthToken value) {
                    AppPrefs.saveUploadInfo(context, value, 6);
                    uploadToAnniversaryBucket(context, filePath, fileName, callback);
                }

                @Override
                public void onError(ApiException ex) {
                    if (callback != null) {
                        callback.onError(new ApiException("更新token出错"));
                    }
                }
            });
        } else {
            uploadWithExtra(context, temp.getRefreshToken(), temp.getAccessToken(), "", filePath, fileName, callback);
        }
    }

    /**
     * Same flow as the forum and anniversary uploads, with slot 5 and the static scope, but
     * without a file name, so the extra value is empty.
     */
    public static void uploadToStaticBucket(final Context context, String filePath, final ResultCallback<QiniuUploadResp> callback) {
        if (StringUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onError(new ApiException("文件路径不合法"));
            }
            return;
        }

        if (callback != null) {
            callback.onStart();
        }

        AuthToken temp = AppPrefs.loadUploadInfo(MyApplication.getInstance().getApplicationContext(), 5);
        if (!temp.isValid()) {
            BirthdayApi.fetchUploadTokenForScope("static", new ResultCallback<AuthToken>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(int code, AuthToken value) {
                    AppPrefs.saveUploadInfo(context, value, 5);
                    uploadToStaticBucket(context, filePath, callback);
                }

                @Override
                public void onError(ApiException ex) {
                    if (callback != null) {
                        callback.onError(new ApiException("更新token出错"));
                    }
                }
            });
        } else {
            uploadWithEmptyExtra(context, temp.getRefreshToken(), temp.getAccessToken(), "", filePath, callback);
        }
    }


    /**
     * 上传一张图片
     */
    public static void uploadImage(final Context context, final int type, String filePath, final ResultCallback<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onError(new ApiException("没文件"));
            }
            return;
        }

        // Unlike uploadImageWithDefaultKey, this refuses to run without a login token and does not
        // fall back when the user id is empty.
        if (!AppPrefs.hasToken(context)) {
            if (callback != null) {
                callback.onError(new ApiException("没登录的用户。"));
            }
            return;
        }

        if (callback != null) {
            callback.onStart();
        }

        final String userId = AppPrefs.getUid(context);
        // Uses the unnumbered default upload slot, paired with fetchUploadToken rather than a
        // scope-specific fetch.
        AuthToken temp = AppPrefs.getUploadInfo(MyApplication.getInstance().getApplicationContext());
        if (!temp.isValid() || !temp.getScope().equals(userId)) {
            BirthdayApi.fetchUploadToken(new ResultCallback<AuthToken>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int code, AuthToken value) {
                    value.setScope(userId);
                    // Saved to the default slot with the user id as scope;
                    // uploadImageWithDefaultKey reads and checks the same slot, so both share one
                    // cached token.
                    AppPrefs.saveUploadInfo(MyApplication.getInstance().getApplicationContext(), value);
                    uploadWithEmptyExtra(context, value.getRefreshToken(), value.getAccessToken(), buildObjectKey(type, userId, filePath), filePath, callback);
                }

                @Override
                public void onError(ApiException ex) {
                    if (callback != null) {
                        callback.onError(ex);
                    }
                }
            });
        } else {
            uploadWithEmptyExtra(context, temp.getRefreshToken(), temp.getAccessToken(), buildObjectKey(type, userId, filePath), filePath, callback);
        }

    }

    public static void uploadImageWithDefaultKey(final Context context, final int type, String filePath, final ResultCallback<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onError(new ApiException("没文件"));
            }
            return;
        }

        if (callback != null) {
            callback.onStart();
        }

        String tempStr = AppPrefs.getUid(context);
        // Same as uploadImage, except there is no login check and an empty user id becomes "0000".
        final String userId = TextUtils.isEmpty(tempStr) ? "0000" : tempStr;
        AuthToken temp = AppPrefs.getUploadInfo(MyApplication.getInstance().getApplicationContext());
        if (!temp.isValid() || !temp.getScope().equals(userId)) {
            BirthdayApi.fetchUploadToken(new ResultCallback<AuthToken>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int code, AuthToken value) {
                    value.setScope(userId);
                    AppPrefs.saveUploadInfo(MyApplication.getInstance().getApplicationContext(), value);
                    uploadWithEmptyExtra(context, value.getRefreshToken(), value.getAccessToken(), buildObjectKey(type, userId, filePath), filePath, callback);
                }

                @Override
                public void onError(ApiException ex) {
                    if (callback != null) {
                        callback.onError(ex);
                    }
                }
            });
        } else {
            uploadWithEmptyExtra(context, temp.getRefreshToken(), temp.getAccessToken(), buildObjectKey(type, userId, filePath), filePath, callback);
        }
    }

    /**
     * Delegates with an empty string as extra.
     */
    public static void uploadWithEmptyExtra(final Context context, String accessKey, String secretKey, String objectKey, String filePath, final ResultCallback<QiniuUploadResp> callback) {
        uploadWithExtra(context, accessKey, secretKey, objectKey, filePath, "", callback);
    }

    /**
     * Callers pass the token's refresh token as accessKey and its access token as secretKey.
     */
    public static void uploadWithExtra(final Context context, String accessKey, String secretKey, String objectKey, String filePath, String extra, final ResultCallback<QiniuUploadResp> callback) {
        BirthdayApi.uploadMediaToQiniu(accessKey, secretKey, objectKey, filePath, extra, new ResultCallback<QiniuUploadResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, QiniuUploadResp resp) {
                // A 401 means the stored credentials were rejected: AppPrefs.clearFileUpload drops
                // the saved upload info so the next entry call fetches a token, and the callback
                // gets onError instead of onResult.
                if (code == 401) {
                    AppPrefs.clearFileUpload(context);
                    if (callback != null) {
                        callback.onError(new ApiException("获取认证信息出错，请重试."));
                    }
                    return;
                }

                // Every other code is forwarded unchanged with the response, so checking it is
                // left to the callback.
                if (callback != null) {
                    callback.onResult(code, resp);
                }
            }

            @Override
            public void onError(ApiException ex) {
                // Transport failures pass through unchanged and leave stored upload info alone.
                if (callback != null) {
                    callback.onError(ex);
                }
            }
        });
    }

    public static void uploadWithoutExtra(final Context context, String accessKey, String secretKey, String objectKey, String filePath, final ResultCallback<QiniuUploadResp> callback) {
        // Same wrapping as uploadWithExtra, but calls BirthdayApi.uploadToQiniu, which takes no
        // extra value.
        BirthdayApi.uploadToQiniu(accessKey, secretKey, objectKey, filePath, new ResultCallback<QiniuUploadResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }

            @Override
            public void onResult(int code, QiniuUploadResp resp) {
                // Same 401 handling as uploadWithExtra.
                if (code == 401) {
                    AppPrefs.clearFileUpload(context);
                    if (callback != null) {
                        callback.onError(new ApiException("获取认证信息出错，请重试."));
                    }
                    return;
                }

                if (callback != null) {
                    callback.onResult(code, resp);
                }
            }
        });
    }

    /**
     * Builds an optional "forum/" prefix, the URL-safe unpadded Base64 of the user id, a slash,
     * the Base64 of a letter tag plus time and random number chosen by type, and the file
     * extension.
     */
    private static String buildObjectKey(int type, String userId, String filePath) {
        StringBuilder sb = new StringBuilder();
        // Only types 7 and 8 get the "forum/" directory prefix.
        if (type == 7 || type == 8) {
            sb.append("forum/");
        }

        // Example: user id "42" encodes to "NDI", so a type 3 upload of "/sdcard/a.png" gives
        // "NDI/" plus the Base64 of "g_<millis>_<random>" plus ".png".
        sb.append(Base64.encodeToString(userId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        sb.append("/");
        // A random value from 0 to 9999 together with the millisecond time makes repeated keys for
        // the same user unlikely.
        int random = new Random().nextInt(10000);
        // Types 5, 6 and any other unlisted value append no name segment, so the key is just the
        // user segment, a slash and the extension.
        if (type == 0) {
            sb.append(Base64.encodeToString(("s_" + System.currentTimeMillis() + "_" + random).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 1) {
            sb.append(Base64.encodeToString(("w_" + System.currentTimeMillis() + "_" + random).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 2) {
            sb.append(Base64.encodeToString(("c_" + System.currentTimeMillis() + "_" + random).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 3) {
            sb.append(Base64.encodeToString(("g_" + System.currentTimeMillis() + "_" + random).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 4) {
            sb.append(Base64.encodeToString(("h_" + System.currentTimeMillis() + "_" + random).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 7 || type == 8) {//社区上传
            sb.append(Base64.encodeToString(("f_" + System.currentTimeMillis() + "_" + random).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 9) {
            sb.append(Base64.encodeToString(("a_" + System.currentTimeMillis() + "_" + random).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        }

        try {
            // The extension keeps its dot. With no dot, lastIndexOf gives -1, substring throws,
            // and the catch appends "jpg" with no dot directly after the name segment.
            String ext = filePath.substring(filePath.lastIndexOf("."));
            sb.append(ext);
        } catch (Exception ignored) {
            sb.append("jpg");
        }

        return sb.toString();
    }
}
