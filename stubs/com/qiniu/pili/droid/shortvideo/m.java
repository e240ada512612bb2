// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here, shortened
// names as the app calls them): the record state listener (a(int) error, m() ready, n()/o()/p()
// record start/started/stopped, a(..)/b(..) section added/removed, q() max duration reached).
package com.qiniu.pili.droid.shortvideo;

public interface m {

    void a(int error);

    void m();

    void n();

    void o();

    void p();

    void a(long incDuration, long totalDuration, int sectionCount);

    void b(long decDuration, long totalDuration, int sectionCount);

    void q();
}
