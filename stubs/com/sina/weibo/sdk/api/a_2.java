// Stand-in for Sina Weibo's multi-part message (com.sina.weibo.sdk, shortened names as the app calls
// them, not served here): a text part (a) and an image part (b).
package com.sina.weibo.sdk.api;

public class a_2 {
    public TextObject a;
    public ImageObject b;
}
