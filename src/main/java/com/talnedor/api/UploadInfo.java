package com.talnedor.api;

import com.talnedor.app.entity.Circle;
import com.talnedor.app.entity.FilterConfig;
import com.talnedor.app.entity.PageQuery;
import com.talnedor.app.entity.Reply;
import com.talnedor.app.entity.UserInfo;
import com.talnedor.app.entity.Vote;

import java.util.ArrayList;

/**
 * Holder for one upload's target, credentials, chunk progress and outcome. Several fields have a
 * setter only.
 */
public class UploadInfo implements ApiModel {
    private String fileName;
    private String mimeType;

    private UserInfo policy;

    private String uploadUrl;
    private String downloadUrl;
    private String key;
    private String token;
    private String bucket;
    private String region;
    /**
     * No initializer, so getResponses returns null until setResponses is called.
     */
    private ArrayList<QiniuUploadResp> responses;
    private QiniuUploadResp lastResponse;

    private int chunkSize;
    private int chunkIndex;
    private int chunkCount;
    /**
     * Byte counts are int, which caps them at 2,147,483,647. Files larger than about 2 GiB
     * overflow to negative values.
     */
    private int uploadedBytes;
    private int totalBytes;
    private int speed;
    private int timeout;
    private int retryCount;
    private int height;

    /**
     * All three flags start false.
     */
    private boolean resumable;
    private boolean finished;
    private boolean cancelled;

    private Vote result;
    private Circle config;

    /**
     * Both lists start empty. Their setters replace them with the caller's list by reference.
     */
    private ArrayList<String> tags = new ArrayList<String>();
    private ArrayList<PageQuery> attachments = new ArrayList<PageQuery>();

    private Reply uploadState;
    private FilterConfig strategy;

    /**
     * The token has a setter but no getter in this class.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setConfig(Circle config) {
        this.config = config;
    }

    public UserInfo getPolicy() {
        return policy;
    }

    public void setPolicy(UserInfo policy) {
        this.policy = policy;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public ArrayList<QiniuUploadResp> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<QiniuUploadResp> responses) {
        this.responses = responses;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public QiniuUploadResp getLastResponse() {
        return lastResponse;
    }

    public void setLastResponse(QiniuUploadResp lastResponse) {
        this.lastResponse = lastResponse;
    }

    public void setChunkIndex(int chunkIndex) {
        this.chunkIndex = chunkIndex;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public void setUploadedBytes(int uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStrategy(FilterConfig strategy) {
        this.strategy = strategy;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public ArrayList<PageQuery> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<PageQuery> attachments) {
        this.attachments = attachments;
    }

    public Vote getResult() {
        return result;
    }

    public void setResult(Vote result) {
        this.result = result;
    }

    public Reply getUploadState() {
        return uploadState;
    }

    public void setUploadState(Reply uploadState) {
        this.uploadState = uploadState;
    }
}
