// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here): the
// save listener (onSaveVideoSuccess(path), onSaveVideoFailed(int), onSaveVideoCanceled(),
// onProgressUpdate(float)).
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {

    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int error);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
