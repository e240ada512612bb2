package com.talnedor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class CompressUtils {

    public static class Gzip {

        /**
         * The UTF-8 bytes of the string, gzipped.
         */
        public static byte[] gzipString(String str) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(str.getBytes("UTF-8"));
            gzip.close();
            return bos.toByteArray();
        }
    }
}
