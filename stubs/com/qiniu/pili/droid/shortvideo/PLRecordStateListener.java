// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here): the
// record state listener (onError, onReady, onDurationTooShort, onRecordStarted, onRecordStopped,
// onSectionIncreased, onSectionDecreased, onRecordCompleted when the max duration is reached).
package com.qiniu.pili.droid.shortvideo;

public interface PLRecordStateListener {

    void onError(int error);

    void onReady();

    void onDurationTooShort();

    void onRecordStarted();

    void onRecordStopped();

    void onSectionIncreased(long incDuration, long totalDuration, int sectionCount);

    void onSectionDecreased(long decDuration, long totalDuration, int sectionCount);

    void onRecordCompleted();
}
