/*
 * Splits text from a Reader into CSV records, one row per call. readRecord pulls a line through
 * readLine, which skips the configured header lines once and clears hasMore at end of input.
 * parseLine then splits that line into fields. While a quoted field is still open, parseLine pulls
 * further lines through readLine.
 */
package com.talnedor.app.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单读取CSV格式的文件
 * 如果双引号中的内容有换行，则能够识别
 * 目前兼容中文逗号，以及分号
 */
public class CsvReader {

    private BufferedReader reader;
    private char separator;
    private char quoteChar;
    /**
     * Cleared at end of input; after that readRecord always returns null.
     */
    private boolean hasMore = true;
    private int skipLines;
    private boolean headerSkipped;

    public CsvReader(Reader reader, char separator, char quoteChar, int skipLines) {
        this.reader = new BufferedReader(reader);
        this.separator = separator;
        this.quoteChar = quoteChar;
        this.skipLines = skipLines;
    }

    public CsvReader(Reader reader) {
        this(reader, ',', '\"', 0);
    }

    public String[] readRecord() throws IOException {
        String record = readLine();
        return hasMore ? parseLine(record) : null;
    }

    private String readLine() throws IOException {
        if (!headerSkipped) {
            for (int i = 0; i < skipLines; i++) {
                reader.readLine();
            }
            headerSkipped = true;
        }
        String line = reader.readLine();
        if (line == null) {
            hasMore = false;
        }
        return !hasMore ? null : line;
    }

    private String[] parseLine(String line) throws IOException {
        if (line == null) {
            return null;
        }
        List list = new ArrayList();
        StringBuffer ret = new StringBuffer();
        String lineString = line;
        boolean inQuote = false;
        do {
            // A row that ends inside quotes continues on the next line, joined with a newline. If
            // input ends first, the field read so far is returned.
            if (inQuote) {
                ret.append("\n");
                lineString = readLine();
                if (lineString == null) {
                    break;
                }
            }
            for (int i = 0; i < lineString.length(); i++) {
                char c = lineString.charAt(i);
                if (c == quoteChar) {
                    // Two quote characters inside a quoted field give one literal quote.
                    if (inQuote && lineString.length() > i + 1 && lineString.charAt(i + 1) == quoteChar) {
                        ret.append(lineString.charAt(i + 1));
                        i++;
                    } else {
                        inQuote = !inQuote;
                        // A toggling quote is kept as text only when it is past index 2, is not
                        // beside the main separator and is not the last character. For example,
                        // abc"d",x gives the field abc"d.
                        if (i > 2 && lineString.charAt(i - 1) != separator && lineString.length() > i + 1 && lineString.charAt(i + 1) != separator) {
                            ret.append(c);
                        }
                    }
                } else if ((c == separator ||
                        c == '，' ||
                        c == ';') && !inQuote) {
                    list.add(ret.toString());
                    ret = new StringBuffer();
                } else {
                    ret.append(c);
                }
            }
        } while (inQuote);
        list.add(ret.toString());
        return (String[]) list.toArray(new String[0]);
    }
}
