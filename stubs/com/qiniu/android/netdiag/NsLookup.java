// Stand-in for Qiniu netdiag's NsLookup (com.qiniu.android.netdiag, not served here): start(host, out,
// callback) resolves host with the system resolver on a background thread and hands the addresses
// (Result.records, empty when it fails) to the callback.
package com.qiniu.android.netdiag;

import java.net.InetAddress;

public class NsLookup {

    public interface Callback {
        void complete(Result result);
    }

    public static class Result {
        public com.qiniu.android.netdiag.localdns.Record[] records;
    }

    public static void start(final String host, final Output out, final Callback callback) {
        Util.runInBack(new Runnable() {
            @Override
            public void run() {
                Result result = new Result();
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    result.records = new com.qiniu.android.netdiag.localdns.Record[addresses.length];
                    for (int i = 0; i < addresses.length; i++) {
                        result.records[i] = new com.qiniu.android.netdiag.localdns.Record(host, addresses[i].getHostAddress());
                        out.write(result.records[i].toString());
                    }
                } catch (Exception e) {
                    result.records = new com.qiniu.android.netdiag.localdns.Record[0];
                    out.write("lookup " + host + " failed: " + e.getMessage());
                }
                callback.complete(result);
            }
        });
    }
}
