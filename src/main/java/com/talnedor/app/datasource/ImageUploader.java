/*
 * Uploads local images for Person records through QiniuUploader and writes each returned URL back
 * into its record. Records are then submitted once none of them still has a link starting with
 * "file". uploadImages gathers results in imageList and submits through TokenManager and
 * BirthdayApi.addBuddies, answering with the uuids from privateProfileUuidArr. uploadLocalFiles
 * gathers into fileList and hands off to BuddiesHelper.uploadBuddyBatch, and uploadInBatches sends
 * a list to BuddiesHelper.uploadBuddies in chunks of batchSize. The completion handlers are
 * synchronized on the uploader, so concurrent upload callbacks do not interleave updates to the
 * shared lists.
 */
package com.talnedor.app.datasource;

import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;

import java.util.ArrayList;

import org.json.JSONArray;

public class ImageUploader {
    /**
     * This is a copy of the list given to uploadImages; onImageUploaded finds entries here by
     * timestamp and rewrites their link URLs.
     */
    ArrayList<Person> imageList = new ArrayList<>();   // 待上传并提交的联系人
    /**
     * This holds only the records from uploadLocalFiles whose link starts with "file", and it is
     * rebuilt on each call.
     */
    ArrayList<Person> fileList = new ArrayList<>();   // 链接为本地文件的联系人
    /**
     * With 200, a list of 450 goes out as 200, then 200, then 50.
     */
    public int batchSize = 200;                        // 分批上传上限

    public void uploadImages(ArrayList<Person> imageList, final BuddiesHelper.StringListCallback callback){
        // A null list returns at once, and the callback is never called.
        if(imageList == null) return;
        // Cleared first so that records from an earlier call do not count toward this call's
        // completion check.
        this.imageList.clear();
        this.imageList.addAll(imageList);
        // An empty list starts no upload, so onImageUploaded never runs and the callback is never
        // called.
        for(final Person file: imageList){
            QiniuUploader.uploadAvatar(MyApplication.getInstance().getApplicationContext(), file.getLocalPath(), "" + file.getTimestamp(), new ResultCallback<QiniuUploadResp>() {

                @Override
                public void onResult(int resultCode, QiniuUploadResp data) {
                    onImageUploaded(file, data.getUrl(), callback);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError(ApiException exception) {
                    // On failure the URL becomes "", which no longer starts with "file", so the
                    // record counts as finished and is submitted with an empty link instead of
                    // holding up completion.
                    onImageUploaded(file, "", callback);
                }
            });
        }
    }

    public synchronized void onImageUploaded(Person file, String url, final BuddiesHelper.StringListCallback callback){
        for(Person fileImg: imageList){
            // Matching is by timestamp, so every record with the same timestamp receives the same
            // URL.
            if(fileImg.getTimestamp() == file.getTimestamp()){
                fileImg.setLinkUrl(url);
            }
        }
        boolean hasUnfinished = false;
        for(Person fileImg: imageList){
            // A record is unfinished only while its link is non-empty and still starts with
            // "file"; empty or remote links count as done.
            if(StringUtils.isNotEmpty(fileImg.getLinkUrl()) && fileImg.getLinkUrl().startsWith("file")){
                hasUnfinished = true;
            }
        }
        // 全部上传完成后提交
        if(!hasUnfinished){
            // Submits the whole shared list, not just the file that finished last.
            submitImages(imageList, callback);
        }
    }

    public synchronized void submitImages(ArrayList<Person> files, final BuddiesHelper.StringListCallback callback){
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {

            @Override
            public void onStart() {
                if(callback != null){
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(AuthToken token) {
                // addBuddies runs only after a token is obtained, using that token's value and
                // user id.
                BirthdayApi.addBuddies(files, token.getToken(), token.getUserId(), new ResultCallback<ParamRequest>(){
                    @Override
                    public void onResult(int resultCode, ParamRequest data) {
                        if(callback !=null){
                            // The callback gets onSuccess only when privateProfileUuidArr is an
                            // array; if it is absent, the callback gets neither success nor error.
                            JSONArray jsonArray = data.parseBody().optJSONArray("privateProfileUuidArr");
                            if(jsonArray != null){
                                ArrayList<String> uuidList = new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    uuidList.add(jsonArray.optString(i));
                                }
                                callback.onSuccess(uuidList);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ApiException exception) {
                        if (callback != null) {
                            callback.onError(exception);
                        }
                        // Code 432 also clears the stored token, after the caller has been
                        // notified; the token error path and the batch error path apply the same
                        // rule.
                        if(exception.getCode() == 432){
                            AppPrefs.clearToken();
                        }
                    }
                });
            }
            @Override
            public void onError(ApiException exception) {
                if(callback != null){
                    callback.onError(exception);
                }
                if(exception.getCode() == 432){
                    AppPrefs.clearToken();
                }
            }
        });
    }

    /**
     * files must not be null, because size() is called on it directly.
     */
    public void uploadInBatches(final ArrayList<Person> files, final BuddiesHelper.StringListCallback callback){
        // 当没有文件时，直接返回成功回调即可
        if(files.size() == 0){
            if(callback != null){
                callback.onSuccess(new ArrayList<String>());
            }
            return;
        }
        final ArrayList<Person> batch = new ArrayList<>();
        final ArrayList<Person> carryOver = new ArrayList<>();
        for(int i = 0; i < files.size(); i++){
            Person file = files.get(i);
            // The first batchSize entries go into this batch and the rest carry over; with 450
            // files, 200 go now and 250 wait.
            if(i < batchSize){
                batch.add(file);
            }else{
                carryOver.add(file);
            }
        }
        // 提交当前批次，剩余部分成功后继续提交
        BuddiesHelper.getInstance().uploadBuddies(batch, new BuddiesHelper.StringListCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ArrayList<String> data) {
                // callback.onSuccess receives only the uuid list from the final batch.
                if(carryOver.size() == 0){
                    if(callback != null){
                        callback.onSuccess(data);
                    }
                }else{
                    // Recurses on the remainder, so 250 becomes 200 now and 50 on the next call.
                    uploadInBatches(carryOver, callback);
                }
            }

            @Override
            public void onError(ApiException exception) {
                // An error in any batch ends the chain, and later batches are not sent.
                if(callback != null){
                    callback.onError(exception);
                }
                if(exception.getCode() == 432){
                    AppPrefs.clearToken();
                }
            }
        });
    }

    // 上传本地文件，成功后更新至服务器
    public void uploadLocalFiles(ArrayList<Person> fileList, final BuddiesHelper.ActionCallback callback){
        // A null list returns at once, and the callback is never called.
        if(fileList == null) return;
        this.fileList.clear();
        for(final Person file: fileList){
            // Only records whose link starts with "file" are tracked and uploaded; if none match,
            // uploadBuddyBatch and the callback are never reached.
            if(StringUtils.isNotEmpty(file.getLinkUrl()) && file.getLinkUrl().startsWith("file")){
                // The record is added before its upload starts, so onLocalFileUploaded can find it
                // by timestamp.
                this.fileList.add(file);QiniuUploader.uploadAvatar(MyApplication.getInstance().getApplicationContext(), file.getLocalPath(), "" + file.getTimestamp(),
                        new ResultCallback<QiniuUploadResp>() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onResult(int resultCode, QiniuUploadResp data) {
                                onLocalFileUploaded(file, data.getUrl(), callback);
                            }

                            @Override
                            public void onError(ApiException exception) {
                                // A failed upload stores "", which marks the record finished so
                                // the batch can still be submitted.
                                onLocalFileUploaded(file, "", callback);
                            }
                        });
            }
        }
    }

    public synchronized void onLocalFileUploaded(Person file, String url, final BuddiesHelper.ActionCallback callback){
        for(Person fileItem: fileList){
            if(fileItem.getTimestamp() == file.getTimestamp()){
                fileItem.setLinkUrl(url);
            }
        }
        boolean hasUnfinished = false;
        for(Person fileItem: fileList){
            if(StringUtils.isNotEmpty(fileItem.getLinkUrl()) && fileItem.getLinkUrl().startsWith("file")){
                hasUnfinished = true;
            }
        }
        if(!hasUnfinished){
            // Hands the whole fileList on once every tracked record has left its local "file"
            // link.
            BuddiesHelper.getInstance().uploadBuddyBatch(fileList, callback);
        }
    }
}
