// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here): the
// audio encode setting.
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
}
