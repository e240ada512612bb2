/*
 * Describes a ringtone by type, name and URI string, with static predicates that classify an entry
 * by exact type strings and a check that a file-backed URI points at an existing file.
 */
package com.talnedor.app.utils;

import java.io.File;
import java.net.URI;

public class RingtoneUtils {
    public static class RingtoneInfo {
        private String type;
        private String name;
        private String uri;

        public RingtoneInfo(String type, String name, String uri) {
            this.type = type;
            this.name = name;
            this.uri = uri;
        }

        public String getType() {
            return type;
        }

        public String getUri() {
            return uri;
        }

        /**
         * Any parse failure, a non-file or relative URI, or a null uri makes this return false
         * rather than throw.
         */
        public boolean exists() {
            try {
                java.net.URI temp = new URI(uri);
                File file2 = new File(temp);
                return file2.exists();
            } catch (Exception ignored) {

            }
            return false;
        }
    }

    private volatile static RingtoneUtils instance;

    /**
     * A null type throws NullPointerException, and matching is case-sensitive.
     */
    public static boolean isSystem(RingtoneInfo item) {
        return item.getType().equals("system");
    }

    public static boolean isDefault(RingtoneInfo item) {
        return item.getType().equals("default");
    }

    /**
     * The literal compared is "slience", so stored types must use that exact spelling.
     */
    public static boolean isSilent(RingtoneInfo item) {
        return item.getType().equals("slience");
    }
}
