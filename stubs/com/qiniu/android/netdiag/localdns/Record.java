// Stand-in for Qiniu netdiag's DNS record (com.qiniu.android.netdiag, not served here): one address a
// name resolved to.
package com.qiniu.android.netdiag.localdns;

public class Record {
    public final String host;
    public final String address;

    public Record(String host, String address) {
        this.host = host;
        this.address = address;
    }

    @Override
    public String toString() {
        return host + " -> " + address;
    }
}
