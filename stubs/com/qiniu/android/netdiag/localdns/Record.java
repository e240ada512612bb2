// Stand-in for Qiniu netdiag's DNS record (com.qiniu.android.netdiag, shortened names as the app calls
// them, not served here): one address a name resolved to.
package com.qiniu.android.netdiag.a;

public class c_2 {
    public final String host;
    public final String address;

    public c_2(String host, String address) {
        this.host = host;
        this.address = address;
    }

    @Override
    public String toString() {
        return host + " -> " + address;
    }
}
