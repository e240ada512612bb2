// Stand-in for Qiniu netdiag's TraceRoute (com.qiniu.android.netdiag, not served here): tracing hops
// needs raw sockets that an app cannot open, so start(host, out, callback) writes that to out and
// hands an empty result to the callback.
package com.qiniu.android.netdiag;

public class TraceRoute {

    public interface Callback {
        void complete(Result result);
    }

    public static class Result {
    }

    public static void start(final String host, final Output out, final Callback callback) {
        Util.runInBack(new Runnable() {
            @Override
            public void run() {
                out.write("traceroute " + host + ": not available");
                callback.complete(new Result());
            }
        });
    }
}
