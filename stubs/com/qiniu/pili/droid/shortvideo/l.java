// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here, shortened
// names as the app calls them): the record setting (a(long) max duration in ms, a(String) cache
// dir, b(String) output file, a() the max duration).
package com.qiniu.pili.droid.shortvideo;

public class l {
    long maxDuration;
    String cacheDir;
    String filePath;

    public void a(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public long a() {
        return maxDuration;
    }

    public void a(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void b(String filePath) {
        this.filePath = filePath;
    }
}
