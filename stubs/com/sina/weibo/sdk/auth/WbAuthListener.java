// Stand-in for Sina Weibo's WbAuthListener (com.sina.weibo.sdk, not served here): onSuccess(token),
// cancel(), onFailure(error).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage error);
}
