// Stand-in for Qiniu netdiag's Output (com.qiniu.android.netdiag, not served here): write(line)
// receives each progress line of a test.
package com.qiniu.android.netdiag;

public interface Output {

    void write(String line);
}
