/*
 * Holds one falling sprite with random size, start position, fall speed, tilt and spin, created
 * just above the top edge. Scaled bitmaps are shared through a static cache keyed by width.
 */
package com.talnedor.tlpzbw.view;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Particle {

    float x, y;                     // Position
    int width, height;              // Size of Bitmap
    float fallSpeed;                // Fall Speed
    float spin;                     // rate of rotation
    float tilt;                     // angle of rotation
    Bitmap bitmap;                  // Scaled bitmap of the particle

    static HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

    static Particle create(float maxWidth, Bitmap image) {
        Particle p = new Particle();

        // Widths run from 5 to 54 after truncation. Height keeps the image's aspect ratio, so
        // width 20 on an image twice as tall as wide gives 40.
        p.width = (int) ((float) Math.random() * 50 + 5);
        float aspectRatio = (float) image.getHeight() / image.getWidth();
        p.height = (int) (p.width * aspectRatio);
        p.x = (float) Math.random() * (maxWidth - p.width);
        // Starts between one and two heights above the top edge, fully out of view.
        p.y = 0 - (p.height + (float) Math.random() * p.height);
        p.fallSpeed = (float) Math.random() * 150 + 50;
        p.tilt = (float) Math.random() * 180 - 90;
        p.spin = (float) Math.random() * 90 - 45;

        // Because the key is width alone, any particle of that width reuses the bitmap first
        // scaled for it, whatever image is passed.
        p.bitmap = bitmapCache.get(p.width);
        if (p.bitmap == null) {
            p.bitmap = Bitmap.createScaledBitmap(image, p.width, p.height, true);
            bitmapCache.put(p.width, p.bitmap);
        }

        return p;
    }
}
