// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here, shortened
// names as the app calls them): the save listener (a(path) saved, b(int) failed, r() canceled,
// a(float) progress).
package com.qiniu.pili.droid.shortvideo;

public interface r {

    void a(String filePath);

    void b(int error);

    void r();

    void a(float percentage);
}
