// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here, shortened
// names as the app calls them): the focus listener (a(boolean) focus start, b(boolean) focus end,
// a() cancel, b()/c() auto-focus start/stop).
package com.qiniu.pili.droid.shortvideo;

public interface i {

    void a(boolean modeChanged);

    void b(boolean success);

    void a();

    void b();

    void c();
}
