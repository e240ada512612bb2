/*
 * Writes one log text per subdirectory name and reads text assets. Logs go under external storage
 * when it is mounted, otherwise under the app cache directory. readAssetText returns a whole asset
 * as a UTF-8 string, or "" when anything fails.
 */
package com.talnedor.app.utils;

import android.content.Context;
import android.os.Environment;

import com.talnedor.tlpzbw.MyApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class LogStorage {

    public void writeLog(String subdir, String content) {
        final String dirPath = getLogDirectory() + File.separator;
        // subdir only picks the file name through its hashCode, so no subdirectory is created. For
        // example, "a" has hashCode 97 and maps to "97.txt". Opening the stream truncates the
        // file, so each call replaces the earlier content.
        final String filePath = dirPath + subdir.hashCode() + ".txt";

        File dir = new File(dirPath);
        if(!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            DataOutputStream dos = new DataOutputStream(fos);
            // writeUTF writes a 2-byte length prefix and then modified UTF-8. Content longer than
            // 65535 encoded bytes throws an IOException that is only printed, leaving the file
            // empty.
            dos.writeUTF(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The external path is used only when the state equals MEDIA_MOUNTED; otherwise the app cache
     * directory is returned.
     */
    public String getLogDirectory() {
        String dir;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().toString() + "/365Shengri/Log";
        } else {
            dir = MyApplication.getInstance().getApplicationContext().getCacheDir().getAbsolutePath();
        }
        return dir;
    }

    public static String readAssetText(Context context, String filename) {
        String result = "";
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(filename);
            // The buffer is sized from available() and filled by one read. Any exception, such as
            // a missing asset, leaves the result as "".
            int length = in.available();
            byte [] buffer = new byte[length];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {}
            }
        }
        return result;
    }
}
