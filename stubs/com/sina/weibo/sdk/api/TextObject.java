// Stand-in for Sina Weibo's text part (com.sina.weibo.sdk, not served here): text holds the text.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
