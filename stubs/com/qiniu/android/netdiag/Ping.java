// Stand-in for Qiniu netdiag's Ping (com.qiniu.android.netdiag, not served here): start(host, count,
// out, callback) checks count times, on a background thread, whether host answers
// (InetAddress.isReachable) and hands a summary (Result.result) to the callback.
package com.qiniu.android.netdiag;

import java.net.InetAddress;

public class Ping {

    public interface Callback {
        void complete(Result result);
    }

    public static class Result {
        public String result;
    }

    public static void start(final String host, final int count, final Output out, final Callback callback) {
        Util.runInBack(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                int received = 0;
                for (int i = 0; i < count; i++) {
                    String line;
                    try {
                        long start = System.currentTimeMillis();
                        boolean reached = InetAddress.getByName(host).isReachable(1000);
                        long time = System.currentTimeMillis() - start;
                        if (reached) {
                            received++;
                        }
                        line = reached ? "reply from " + host + " time=" + time + "ms" : "no reply from " + host;
                    } catch (Exception e) {
                        line = "ping " + host + " failed: " + e.getMessage();
                    }
                    out.write(line);
                    sb.append(line).append("\n");
                }
                sb.append(count).append(" sent, ").append(received).append(" received\n");
                Result result = new Result();
                result.result = sb.toString();
                callback.complete(result);
            }
        });
    }
}
