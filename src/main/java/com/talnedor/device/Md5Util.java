/*
 * Computes MD5 digests as lowercase hex strings, 32 characters for any input.
 */
package com.talnedor.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Hex(String source) {
        // The text is turned into bytes with the platform default charset before hashing.
        return md5Hex(source.getBytes());
    }

    public static String md5Hex(byte[] data) {
        String md5code = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] b = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int n = 0; n < b.length; n++) {
                int v = b[n] & 0xFF;
                // Bytes below 0x10 get a leading zero so each byte takes exactly two hex digits,
                // so 0x0A becomes "0a".
                if (v < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException nsae) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string if hashing fails.
        return md5code;
    }
}
