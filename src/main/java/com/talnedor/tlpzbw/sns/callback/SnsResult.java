package com.talnedor.tlpzbw.sns.callback;

/**
 * 社交平台登录或发送成功的结果。
 */
public class SnsResult {
}
