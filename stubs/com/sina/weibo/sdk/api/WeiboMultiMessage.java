// Stand-in for Sina Weibo's WeiboMultiMessage (com.sina.weibo.sdk, not served here): a text part
// (textObject) and an image part (imageObject).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
