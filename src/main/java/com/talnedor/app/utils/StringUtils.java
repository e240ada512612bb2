/*
 * Static text helpers: blank checks, digit extraction, joining, parsing a birthday string into
 * year, month and day, phone and email checks, emoji detection, number and date formatting,
 * truncation and a hashed signature key. Each regex is compiled on every call, so the helpers hold
 * no state.
 */
package com.talnedor.app.utils;

import android.text.TextUtils;

import com.talnedor.app.entity.Birthday;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().equals("");
    }

    public static String extractDigits(String s) {
        if (isEmpty(s)) {
            return "";
        }

        // The class excludes digits and the characters "(" and ")", so parentheses are kept:
        // "(010) 12-3" becomes "(010)123".
        String regEx = "[^(0-9)]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);

        return m.replaceAll("");
    }

    public static String join(List<?> list, String delim) {
        StringBuilder sb = new StringBuilder();

        int loopCount = list.size();
        for (int i = 0; i < loopCount; i++) {
            // String.valueOf turns null elements into "null"; an empty list gives "".
            sb.append(String.valueOf(list.get(i)));

            if (i < (loopCount - 1)) {
                sb.append(delim);
            }
        }

        return sb.toString();
    }

    public static Birthday parseBirthday(String date) {
        int year = 0;
        int month = 0;
        int day = 0;

        if (date == null) {
            return new Birthday(0, 0, 0);
        }

        // Matches an optional year (digits or a lone "-") followed by "-", then a month that may
        // be negative, then a day. "1990-05-20" gives 1990, 5, 20, and "05-20" gives 0, 5, 20.
        Pattern pattern = Pattern.compile("(?:(\\d+|-)-)?(-?\\d{1,2})-(\\d{1,2})");
        Matcher m = pattern.matcher(date);

        if (m.matches()) {

            if (null != m.group(1)) {
                try {
                    year = Integer.parseInt(m.group(1));
                } catch (Exception e) {
                }
            }

            if (null != m.group(2)) {
                try {
                    month = Integer.parseInt(m.group(2));

                    if (month > 12) {
                        // 大于12的月份转换为负数
                        month = 12 - month;
                    }
                } catch (Exception e) {
                }
            }

            if (null != m.group(3)) {
                try {
                    day = Integer.parseInt(m.group(3));
                } catch (Exception e) {
                }
            }
            // Any zero or out-of-range month or day resets all three parts to 0. A string that
            // does not match at all also yields 0, 0, 0.
            if (day == 0 || month == 0 || month < -12 || month > 12 || day > 31 || day < 0) {
                day = 0;
                month = 0;
                year = 0;
            }

            // A year of 0 or outside 1902 to 2049 is dropped and the month made positive. "13-05"
            // gives 0, 1, 5, while "2000-13-05" keeps 2000, -1, 5.
            if (year == 0 || year > 2049 || year < 1902) {
                month = Math.abs(month);
                year = 0;
            }

            return new Birthday(year, month, day);
        }

        return new Birthday(year, month, day);
    }

    /*
	 * 判断是否是电话
	 */
    public static boolean isValidMobile(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }

        // Accepts an optional 86 code with "+" and/or "0", then eleven digits starting with 1 in
        // 3-4-4 groups with optional dashes; "+86-138-0000-0000" matches.
        String patern = "(?:\\+?0?86)?-?1\\d{2}-?\\d{4}-?\\d{4}$"; // 标准手机
        Pattern pattern = Pattern.compile(patern);
        Matcher matcher = pattern.matcher(account);
        return matcher.matches();
    }

    public static String extractPhone(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }

        // 特殊的手机号码处理，去掉国家码和 17951 前缀
        String cleanAccount = account.replaceAll("-", "").replace(" ", "").replace("(", "").replace(")", "");
        String patern = "^(?:\\+?0?86)?(?:17951)?(1\\d{10})$"; // 标准手机
        Pattern pattern = Pattern.compile(patern);
        Matcher matcher = pattern.matcher(cleanAccount);

        if (matcher.find()) {
            return matcher.group(1);
        }

        return "";
    }

    /*
     * 判断是否是邮箱
     */
    public static boolean isValidEmail(String account) {
        // Leading and trailing whitespace is allowed, and the domain must end in a dot followed by
        // letters.
        String patern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";

        Pattern pattern = Pattern.compile(patern);
        Matcher matcher = pattern.matcher(account);
        return matcher.matches();
    }

    public static boolean containsEmoji(String source) {
        String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(source);
        return matcher.find();
    }

    public static String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        return simpleDateFormat.format(date);
    }

    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }

        // isEmpty has already rejected "", so a match needs at least one ASCII digit; signs and
        // decimal points fail.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        Matcher isNum = pattern.matcher(str);

        return isNum.matches();
    }

    public static String formatDecimal(double d) {
        if (d == 0) {
            return "0.00";
        }

        // Rounds to two places with DecimalFormat's default half-even mode, so 3.14159 gives
        // "3.14".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(d);
    }

    /**
     * @param value whatever you wanna return
     */
    public static String valueIfNotIntelCpu(String value) {
        if (CommonUtils.isNotIntelCpu()) {
            return value;
        } else {
            return "";
        }
    }

    public static String buildSignedKey(int timestamp) {
        String raw = "OI$$@" + timestamp + "&" + "YOUR_SIGN_SALT";

        // The key is the MD5 hex of the MD5 hex of the built string, so the same timestamp always
        // produces the same key.
        return CryptoUtils.md5Hex(CryptoUtils.md5Hex(raw));
    }

    public static String truncate(int length, String s) {
        if (!StringUtils.isEmpty(s) && s.length() > length) {
            // The result is length plus three characters long; blank or null input is returned
            // unchanged.
            return s.substring(0, length) + "...";
        }

        return s;
    }

}
