// Stand-in for Sina Weibo's WbShareCallback (com.sina.weibo.sdk, not served here):
// onWbShareSuccess(), onWbShareCancel(), onWbShareFail().
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
