package com.talnedor.app.utils;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Some ROMs (OPPO, vivo before Android O) grant the camera permission but refuse to open the
 * camera; trying to open it is the only reliable check.
 */
public class CameraChecker {

    public static boolean isCameraAvailable(Activity activity) {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
