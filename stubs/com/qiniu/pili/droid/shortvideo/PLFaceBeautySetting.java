// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here): the
// face beauty setting (beauty, whiten, redden levels).
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {

    public PLFaceBeautySetting(float beauty, float whiten, float redden) {
    }
}
