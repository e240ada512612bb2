package com.talnedor.askbirthday.sns;

/**
 * 社交平台操作失败，message 为给用户看的原因。
 */
public class ShareException extends Exception {

    public ShareException(String message) {
        super(message);
    }
}
