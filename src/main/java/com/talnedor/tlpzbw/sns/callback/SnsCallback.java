package com.talnedor.tlpzbw.sns.callback;

import com.talnedor.askbirthday.sns.ShareException;

/**
 * 社交平台操作（登录、分享、取好友）的回调，都在主线程调用。
 */
public interface SnsCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onError(ShareException e);

    /** 用户取消了操作 */
    void onCancel();
}
