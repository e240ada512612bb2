/*
 * Loads birthday rows from a CSV file on external storage into Person objects. load first reads
 * the raw bytes through the Mozilla chardet detector to find the charset. loadWithEncoding then
 * decodes the whole file with that charset through CsvReader. readAll turns each row into a Person
 * using parseRecord and parseDate. The detector callback and the GBK fallback share the records
 * and parsed fields, so one load call reads the file once as bytes and again as text.
 */
package com.talnedor.app.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;
import org.mozilla.intl.chardet.nsPSMDetector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 读取外部存储中 tlpzbw/data.csv 的生日记录，先探测文件编码，探测不到时按 GBK 读取
 */
public class CsvLoader {

    /**
     * Set by the constructor to data.csv in a folder under the external storage root; both reading
     * passes open this path.
     */
    private String filePath = "";
    /**
     * Result shared by the detector callback, the fallback and load. It keeps its last value when
     * a later read fails, so it is null only if no read has succeeded yet.
     */
    private ArrayList<Person> records;
    /**
     * Set to true once the detector reports a charset. It is reset to false when that charset name
     * is unsupported, which lets load retry with GBK.
     */
    private boolean parsed;

    public CsvLoader() {
        filePath = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/data.csv";
    }

    public ArrayList<Person> load() {
        final nsDetector encodingDetector = new nsDetector(nsPSMDetector.SIMPLIFIED_CHINESE);
        // The callback marks the file parsed and loads it with the charset name it receives. The
        // GBK fallback below runs only if the callback has not fired by the time Done() returns.
        encodingDetector.Init(new nsICharsetDetectionObserver() {
            public void Notify(String charset) {
                parsed = true;
                records = loadWithEncoding(charset);
            }
        });
        try {
            FileInputStream fis = new FileInputStream(filePath);
            BufferedInputStream bis = new BufferedInputStream(fis);
            boolean isAscii = true;
            boolean found = false;
            byte[] buf = new byte[1024];
            int nread;
            // Once a chunk holds a non-ASCII byte, isAscii stays false and later chunks go to DoIt
            // until it reports the charset is settled. A file that is entirely ASCII is never
            // passed to DoIt.
            while ((nread = bis.read(buf, 0, buf.length)) != -1) {
                if (isAscii) {
                    isAscii = encodingDetector.isAscii(buf, nread);
                }
                if (!isAscii && !found) {
                    found = encodingDetector.DoIt(buf, nread, false);
                }
            }
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // NOOP
        }
        // Notify may run here or earlier inside DoIt, so parsed must be checked only after this
        // call.
        encodingDetector.Done();
        // This is also reached when the file is missing or the reported charset was unsupported. A
        // missing file fails again here, and records keeps its previous value.
        if (!parsed) {
            records = loadWithEncoding("GBK");
        }
        return records;
    }

    private ArrayList<Person> loadWithEncoding(String encoding) {
        File file = new File(filePath);
        try {
            // The charset name comes straight from the detector or is GBK; a name the platform
            // does not know makes InputStreamReader throw UnsupportedEncodingException.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
            CsvReader csv = new CsvReader(reader);
            // Writes the field, so a result produced inside the detector callback becomes what
            // load returns.
            records = readAll(csv);
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            parsed = false;
        } catch (IOException e) {
            // NOOP
        }
        return records;
    }

    /**
     * @return the records all at once
     */
    private ArrayList<Person> readAll(CsvReader reader) {
        // Rows with fewer than two columns or an empty first column are skipped. A row whose date
        // fails to parse is kept, with a Birthday whose fields were never set.
        ArrayList<Person> records = new ArrayList<>();
        try {
            while (true) {
                String[] record = reader.readRecord();
                if (record != null) {
                    Person person = parseRecord(record);
                    if (person == null) {
                        continue;
                    }
                    records.add(person);
                } else {
                    return records;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return records;
    }

    private Person parseRecord(String[] record) {
        Person person = null;
        // Empty and one-column rows give no Person. CsvReader returns at least one element per
        // row, so a blank line arrives here as a single empty column.
        if (record.length == 0 || record.length == 1) {
            return person;
        }
        if (record.length >= 2) {
            if (TextUtils.isEmpty(record[0])) {
                return null;
            }
            person = new Person();
            person.setTitle(record[0]);
            Birthday date = parseDate(record[1]);
            person.copyStatsFrom(date);
        }
        // The third column is stored only when the row has exactly three columns and that column
        // passes StringUtils.isValidMobile; rows with four or more columns drop it.
        if (record.length == 3 && StringUtils.isValidMobile(record[2])) {
            person.setSingleFileUrl(record[2]);
        }
        return person;
    }

    private Birthday parseDate(String date) {
        Birthday birthday = new Birthday();
        SimpleDateFormat df;
        // Order matters here. A date with year, month and day markers uses the full Chinese
        // pattern. One with only year and month markers, such as a day number without 日 after it,
        // uses the shorter pattern. Both are first rewritten to Arabic digits.
        if (date.contains("年") && date.contains("月") && date.contains("日")) {
            df = new SimpleDateFormat("yyyy年MM月dd日");
            date = convertChineseDate(date);
        } else if (date.contains("年") && date.contains("月")) {
            df = new SimpleDateFormat("yyyy年MM月dd");
            date = convertChineseDate(date);
        } else if (date.indexOf("-") != -1) {
            df = new SimpleDateFormat("yyyy-MM-dd");
        } else if (date.indexOf("—") != -1) {
            df = new SimpleDateFormat("yyyy—MM—dd");
        } else if (date.indexOf("/") != -1) {
            df = new SimpleDateFormat("yyyy/MM/dd");
        } else {
            // With no recognised separator, the date is read as compact digits, e.g. 19900503.
            df = new SimpleDateFormat("yyyyMMdd");
        }
        try {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over, e.g.
            // 1990-13-01 parses as January 1991.
            Date d = df.parse(date);
            Calendar ca = Calendar.getInstance();
            ca.setTime(d);
            birthday.setYear(ca.get(Calendar.YEAR));
            // Calendar months are zero-based; adding one gives 1 to 12.
            birthday.setMonth(ca.get(Calendar.MONTH) + 1);
            birthday.setDay(ca.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return birthday;
    }

    /**
     * Converts Chinese numerals in the year, month and day parts to digits and keeps the 年, 月 and
     * 日 markers. Example: 一九九〇年十二月二十五日 becomes 1990年12月25日.
     */
    private String convertChineseDate(String date) {
        StringBuilder builder = new StringBuilder();
        String year = date.substring(0, date.indexOf("年") + 1)
                .replace("一", "1").replace("二","2").replace("三", "3").replace("四", "4")
                .replace("五", "5").replace("六", "6").replace("七", "7").replace("八", "8")
                .replace("九", "9").replace("〇", "0").replace("零", "0");
        // The month runs from after the first 年 through the first 月. 十月 must become 10月 before a
        // lone 十 maps to 1, so 十一月 gives 11月 and 十二月 gives 12月.
        String month = date.substring(date.indexOf("年") + 1, date.indexOf("月") + 1)
                .replace("十月", "10月")
                .replace("十", "1")
                .replace("一", "1").replace("二","2").replace("三", "3").replace("四", "4")
                .replace("五", "5").replace("六", "6").replace("七", "7").replace("八", "8")
                .replace("九", "9");
        String day = date.substring(date.indexOf("月") + 1, date.length());
        // A day ending in 十 is a whole ten, so 二十日 becomes 20日. Otherwise the tens word maps to a
        // single digit and the units follow it: 二十五日 gives 2五日 and then 25日, and 十五日 gives 15日.
        if (day.endsWith("十") || day.endsWith("十日")) {
            day = day.replace("三十", "30").replace("二十", "20").replace("十", "10");
        } else {
            day = day.replace("三十", "3").replace("二十", "2").replace("十", "1")
                    .replace("一", "1").replace("二","2").replace("三", "3").replace("四", "4")
                    .replace("五", "5").replace("六", "6").replace("七", "7").replace("八", "8")
                    .replace("九", "9");
        }
        return builder.append(year).append(month).append(day).toString();
    }
}
