package com.talnedor.tlpzbw.sns.core;

/**
 * 社交平台操作（如关注官方账号）成功时的结果。
 */
public class ShareData {
}
