/*
 * Uploads the entries of an Operation list one after another, skipping any whose action already
 * starts with "http". For each other entry, the action minus its first seven characters is taken
 * as a local file path. That file is uploaded through QiniuUploader.uploadImage, deleted, and its
 * entry's action is replaced by the returned URL. A single callback carries the current index and
 * starts the next upload from its own onResult, so uploads never overlap. The listener receives
 * onSuccess with the updated list, or onFailure on the first error.
 */
package com.talnedor.app.utils;

import android.app.Activity;

import com.talnedor.api.ApiException;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Operation;

import java.io.File;
import java.util.ArrayList;

public class MultiFileUploader {
    ArrayList<Operation> files;
    UploadListener listener;
    Activity activity;
    public MultiFileUploader(ArrayList<Operation> files, Activity activity) {
        this.files = files;
        this.activity = activity;
    }

    public void startUpload(UploadListener listener) {
        this.listener = listener;
        FileUploadCallback callback = new FileUploadCallback();
        if(listener != null){
            listener.onStart();
        }
        for (int i = 0; i < files.size(); i++) {
            if (!files.get(i).getAction().startsWith("http")) {
                callback.setIndex(i);
                // The first upload is sent with type 3, later ones with type 0.
                QiniuUploader.uploadImage(activity, 3, files.get(i).getAction().substring(7), callback);
                return;
            }
        }

        //全部已经是上传完毕的地址
        if(listener != null){
            listener.onSuccess(files);
        }
    }

    public interface UploadListener {
        void onStart();
        void onItemStart(int index);
        void onSuccess(ArrayList<Operation> resp);
        void onFailure(ArrayList<Operation> resp);
    }

    class FileUploadCallback implements ResultCallback<QiniuUploadResp> {
        private int index;

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public void onStart() {
            if(listener != null){
                listener.onItemStart(index);
            }
        }

        @Override
        public void onResult(int code, QiniuUploadResp resp) {
            File temp = new File(files.get(index).getAction().substring(7));
            if (temp.exists()) {
                temp.delete();
            }
            files.get(index).setAction(resp.getUrl());
            for (int i = index + 1; i < files.size(); i++) {
                if (!files.get(i).getAction().startsWith("http")) {
                    setIndex(i);
                    QiniuUploader.uploadImage(activity, 0, files.get(i).getAction().substring(7), this);
                    return;
                }
            }

            if(listener != null){
                listener.onSuccess(files);
            }

        }

        @Override
        public void onError(ApiException ex) {
            if(listener != null){
                listener.onFailure(files);
            }
        }
    }
}
