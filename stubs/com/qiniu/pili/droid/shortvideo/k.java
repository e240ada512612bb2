// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here, shortened
// names as the app calls them): the microphone setting.
package com.qiniu.pili.droid.shortvideo;

public class k {
}
