/*
 * Static helpers for the stats code: gzip-compressing a string and formatting the current local
 * time.
 */
package com.talnedor.device;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

@SuppressLint("SimpleDateFormat")
public class StatHelper {

    public static byte[] gzipString(String data) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(baos);
            gos.write(data.getBytes("UTF-8"));
        } finally {
            // Closing the stream writes the gzip trailer, and the bytes are read only after that,
            // so they form a complete gzip stream.
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException ignore) {
                }
            }
        }
        return baos.toByteArray();
    }


    public static String nowTimestamp() {
        Date date = new Date();
        // Creates a new formatter on each call and uses the device's default time zone and a
        // 24-hour clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }
}
