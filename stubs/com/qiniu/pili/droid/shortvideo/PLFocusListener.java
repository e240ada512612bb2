// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here): the
// focus listener (onManualFocusStart, onManualFocusStop, onManualFocusCancel, onAutoFocusStart,
// onAutoFocusStop).
package com.qiniu.pili.droid.shortvideo;

public interface PLFocusListener {

    void onManualFocusStart(boolean modeChanged);

    void onManualFocusStop(boolean success);

    void onManualFocusCancel();

    void onAutoFocusStart();

    void onAutoFocusStop();
}
