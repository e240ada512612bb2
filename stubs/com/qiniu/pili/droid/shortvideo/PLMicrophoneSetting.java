// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here): the
// microphone setting.
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
}
