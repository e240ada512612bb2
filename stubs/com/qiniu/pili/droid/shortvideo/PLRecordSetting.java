// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here): the
// record setting (setMaxRecordDuration in ms, setVideoCacheDir, setVideoFilepath,
// getMaxRecordDuration).
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {
    long maxDuration;
    String cacheDir;
    String filePath;

    public void setMaxRecordDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public long getMaxRecordDuration() {
        return maxDuration;
    }

    public void setVideoCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setVideoFilepath(String filePath) {
        this.filePath = filePath;
    }
}
