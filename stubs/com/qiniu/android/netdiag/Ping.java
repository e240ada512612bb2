// Stand-in for Qiniu netdiag's ping (com.qiniu.android.netdiag, shortened names as the app calls them,
// not served here): a(host, count, out, callback) checks count times, on a background thread, whether
// host answers (InetAddress.isReachable) and hands a summary (b_2.a) to the callback.
package com.qiniu.android.netdiag;

import java.net.InetAddress;

public class d_2 {

    public interface a_2 {
        void a(b_2 result);
    }

    public static class b_2 {
        public String a;
    }

    public static void a(final String host, final int count, final c_2 out, final a_2 callback) {
        g.a(new Runnable() {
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
                    out.a(line);
                    sb.append(line).append("\n");
                }
                sb.append(count).append(" sent, ").append(received).append(" received\n");
                b_2 result = new b_2();
                result.a = sb.toString();
                callback.a(result);
            }
        });
    }
}
