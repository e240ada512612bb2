// Stand-in for Qiniu netdiag's name lookup (com.qiniu.android.netdiag, shortened names as the app calls
// them, not served here): a(host, out, callback) resolves host with the system resolver on a background
// thread and hands the addresses (b_3.c, empty when it fails) to the callback.
package com.qiniu.android.netdiag;

import java.net.InetAddress;

public class b_2 {

    public interface a_2 {
        void a(b_3 result);
    }

    public static class b_3 {
        public com.qiniu.android.netdiag.a.c_2[] c;
    }

    public static void a(final String host, final c_2 out, final a_2 callback) {
        g.a(new Runnable() {
            @Override
            public void run() {
                b_3 result = new b_3();
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    result.c = new com.qiniu.android.netdiag.a.c_2[addresses.length];
                    for (int i = 0; i < addresses.length; i++) {
                        result.c[i] = new com.qiniu.android.netdiag.a.c_2(host, addresses[i].getHostAddress());
                        out.a(result.c[i].toString());
                    }
                } catch (Exception e) {
                    result.c = new com.qiniu.android.netdiag.a.c_2[0];
                    out.a("lookup " + host + " failed: " + e.getMessage());
                }
                callback.a(result);
            }
        });
    }
}
