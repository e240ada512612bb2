// Stand-in for Sina Weibo's share callback (com.sina.weibo.sdk, shortened names as the app calls them,
// not served here): a() success, b() cancel, c() failure.
package com.sina.weibo.sdk.share;

public interface a_2 {

    void a();

    void b();

    void c();
}
