// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here, shortened
// names as the app calls them): the recorder. No camera or microphone is reachable here, so no
// section can begin (d() is false), none can be deleted (f() is false), and saving (a(r)) reports a
// failure to the save listener; the other calls only keep what they are given.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;

public class n {
    private i focusListener;
    private m stateListener;
    private l recordSetting;
    private boolean flashEnabled;
    private double speed = 1.0;

    public void a(i listener) {
        focusListener = listener;
    }

    public void a(m listener) {
        stateListener = listener;
    }

    public void a(GLSurfaceView preview, e_2 camera, k microphone, o video, a_2 audio, h beauty, l record) {
        recordSetting = record;
    }

    public void a(double speed) {
        this.speed = speed;
    }

    public void a(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
    }

    public void a(int viewWidth, int viewHeight, int focusX, int focusY) {
    }

    public void g() {
    }

    public boolean d() {
        return false;
    }

    public void e() {
    }

    public boolean f() {
        return false;
    }

    public void a(r saveListener) {
        saveListener.b(-1);
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
