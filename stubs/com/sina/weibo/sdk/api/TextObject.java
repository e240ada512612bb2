// Stand-in for Sina Weibo's text part (com.sina.weibo.sdk, not served here): g holds the text.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String g;
}
