// Stands in for a NetEase NIM SDK internal (KeywordSplitter, not served here): splits text for the full-text
// message index. Han characters stand alone (each one a token), runs of letters and digits form words
// (lower-cased), everything else separates.
package com.netease.nimlib.search.analysis;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class KeywordSplitter {

    public static class Holder {
        public static final KeywordSplitter INSTANCE = new KeywordSplitter();
    }

    /**
     * Splits a search keyword into groups: a run of Han characters is one group marked true (matched
     * character by character as a phrase), a word is one group marked false.
     */
    public static List<Pair<String, Boolean>> split(String keyword) {
        List<Pair<String, Boolean>> groups = new ArrayList<>();
        StringBuilder han = new StringBuilder();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            if (isHan(c)) {
                flush(word, false, groups);
                han.append(c);
            } else if (Character.isLetterOrDigit(c)) {
                flush(han, true, groups);
                word.append(Character.toLowerCase(c));
            } else {
                flush(han, true, groups);
                flush(word, false, groups);
            }
        }
        flush(han, true, groups);
        flush(word, false, groups);
        return groups;
    }

    /**
     * Splits a text into index tokens: each Han character, each word.
     *
     * @param lowerCase whether words are lower-cased (as search keywords are)
     */
    public ArrayList<String> split(String text, boolean lowerCase) {
        ArrayList<String> tokens = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!isHan(c) && Character.isLetterOrDigit(c)) {
                word.append(lowerCase ? Character.toLowerCase(c) : c);
                continue;
            }
            if (word.length() > 0) {
                tokens.add(word.toString());
                word.setLength(0);
            }
            if (isHan(c)) {
                tokens.add(String.valueOf(c));
            }
        }
        if (word.length() > 0) {
            tokens.add(word.toString());
        }
        return tokens;
    }

    private static void flush(StringBuilder run, boolean han, List<Pair<String, Boolean>> groups) {
        if (run.length() > 0) {
            groups.add(new Pair<>(run.toString(), han));
            run.setLength(0);
        }
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
