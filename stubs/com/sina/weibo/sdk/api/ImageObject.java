// Stand-in for Sina Weibo's image part (com.sina.weibo.sdk, not served here): imagePath holds the
// image path.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
