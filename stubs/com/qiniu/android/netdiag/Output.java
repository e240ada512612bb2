// Stand-in for Qiniu netdiag's output sink (com.qiniu.android.netdiag, shortened names as the app calls
// them, not served here): a(line) receives each progress line of a test.
package com.qiniu.android.netdiag;

public interface c_2 {

    void a(String line);
}
