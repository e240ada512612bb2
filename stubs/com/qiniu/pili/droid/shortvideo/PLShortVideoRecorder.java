// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here): the
// recorder. No camera or microphone is reachable here, so no section can begin (beginSection() is
// false), none can be deleted (deleteLastSection() is false), and saving (concatSections) reports a
// failure to the save listener; the other calls only keep what they are given.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;

public class PLShortVideoRecorder {
    private PLFocusListener focusListener;
    private PLRecordStateListener stateListener;
    private PLRecordSetting recordSetting;
    private boolean flashEnabled;
    private double speed = 1.0;

    public void setFocusListener(PLFocusListener listener) {
        focusListener = listener;
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        stateListener = listener;
    }

    public void prepare(GLSurfaceView preview, PLCameraSetting camera, PLMicrophoneSetting microphone, PLVideoEncodeSetting video, PLAudioEncodeSetting audio, PLFaceBeautySetting beauty, PLRecordSetting record) {
        recordSetting = record;
    }

    public void setRecordSpeed(double speed) {
        this.speed = speed;
    }

    public void setFlashEnabled(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
    }

    public void manualFocus(int viewWidth, int viewHeight, int focusX, int focusY) {
    }

    public void switchCamera() {
    }

    public boolean beginSection() {
        return false;
    }

    public void endSection() {
    }

    public boolean deleteLastSection() {
        return false;
    }

    public void concatSections(PLVideoSaveListener saveListener) {
        saveListener.onSaveVideoFailed(-1);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
