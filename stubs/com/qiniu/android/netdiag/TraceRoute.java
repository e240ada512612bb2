// Stand-in for Qiniu netdiag's trace route (com.qiniu.android.netdiag, shortened names as the app calls
// them, not served here): tracing hops needs raw sockets that an app cannot open, so a(host, out,
// callback) writes that to out and hands an empty result to the callback.
package com.qiniu.android.netdiag;

public class f {

    public interface a_2 {
        void a(b_2 result);
    }

    public static class b_2 {
    }

    public static void a(final String host, final c_2 out, final a_2 callback) {
        g.a(new Runnable() {
            @Override
            public void run() {
                out.a("traceroute " + host + ": not available");
                callback.a(new b_2());
            }
        });
    }
}
