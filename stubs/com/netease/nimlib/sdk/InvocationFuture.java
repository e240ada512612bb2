// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): the answer of a call, handed to
// the callback as soon as one is set (the stand-in answers every call at once).
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private final int code;
    private final T result;

    public InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (code == ResponseCode.RES_SUCCESS) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }
}
