/*
 * Converts Chinese text to pinyin with pinyin4j. It can give the first letter of a string, a full
 * toneless lowercase spelling, or check whether a string starts with a CJK ideograph. For a
 * character with several readings, the first reading the library returns is used.
 */
package com.talnedor.app.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * Builds each character's initial, keeping characters with no reading unchanged. It then keeps
     * only the first character once the trimmed result is longer than one: "北京" gives "bj" and
     * then "b". A two-character string such as " a" trims to length 1 and is returned whole.
     */
    public static String getInitial(String str) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {

            String pinyin = getCharInitial(str.charAt(i));
            if (pinyin == null) {
                builder.append(str.charAt(i));
            } else {
                builder.append(pinyin);
            }
        }

        if (builder.toString().trim().length() > 1) {
            return builder.toString().substring(0, 1);
        }

        return builder.toString();
    }

    public static boolean startsWithChinese(String s) {

        if (StringUtils.isEmpty(s)) {
            return false;
        }

        String start = s.substring(0, 1);

        // Only the first char is tested, against the range U+4E00 to U+9FA5.
        return start.matches("[\\u4E00-\\u9FA5]+");

    }

    public static String toPinyin(String s) {

        if (StringUtils.isEmpty(s)) {
            return "";
        }
        char[] charArray = s.toCharArray();
        if (charArray == null) {
            return "";
        }

        String[] pinyinArray = new String[charArray.length];
        String str = "";
        HanyuPinyinOutputFormat hanyuPinyinOutputFormat = new HanyuPinyinOutputFormat();

        hanyuPinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);

        hanyuPinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        hanyuPinyinOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        try {

            for (char charTemp : charArray) {
                // Only chars in U+4E00 to U+9FA5 are converted, and all others are copied
                // unchanged: "北京2" gives "beijing2".
                if (Character.toString(charTemp).matches("[\\u4E00-\\u9FA5]+")) {

                    pinyinArray = PinyinHelper.toHanyuPinyinStringArray(
                            charTemp, hanyuPinyinOutputFormat);

                    // If the library has no reading for an ideograph, the whole input is returned
                    // unchanged instead of a partial result.
                    if (pinyinArray == null) {
                        return s;
                    }

                    str += pinyinArray[0];
                } else {
                    str += Character.toString(charTemp);
                }

            }

        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A bad format combination ends the loop, and the text built so far is returned.
            e.printStackTrace();
        }

        return str;
    }

    public static String getCharInitial(char c) {
        HanyuPinyinOutputFormat hanyuPinyinOutputFormat = new HanyuPinyinOutputFormat();
        hanyuPinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // No case type is set, so the library default applies. WITH_U_UNICODE writes ü, which does
        // not affect the first letter returned below.
        hanyuPinyinOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        String[] srcs = null;
        try {
            srcs = PinyinHelper.toHanyuPinyinStringArray(c, hanyuPinyinOutputFormat);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        if (srcs != null && srcs.length > 0) {
            // Only the first letter of the first reading is returned. A char the library has no
            // reading for, such as a Latin letter, yields null.
            return srcs[0].substring(0, 1);
        } else {
            return null;
        }
    }
}
