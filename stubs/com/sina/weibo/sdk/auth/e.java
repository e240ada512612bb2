// Stand-in for Sina Weibo's auth listener (com.sina.weibo.sdk, shortened names as the app calls them,
// not served here): a(token) success, a() cancel, a(error) failure.
package com.sina.weibo.sdk.auth;

public interface e {

    void a(c_2 token);

    void a();

    void a(f error);
}
