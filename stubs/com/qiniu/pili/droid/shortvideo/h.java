// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here, shortened
// names as the app calls them): the face beauty setting (beauty, whiten, redden levels).
package com.qiniu.pili.droid.shortvideo;

public class h {

    public h(float beauty, float whiten, float redden) {
    }
}
