package com.talnedor.app.utils;

import com.talnedor.tlpzbw.MyApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the seed SQL of the wiki database from the asset "wiki.sql", one statement a line.
 */
public class CityDatabaseLoader {
    private static final String BAKE_FILE = "wiki.sql";

    /**
     * Blank lines and "--" comments are skipped; a missing asset gives an empty list.
     */
    public static List<String> readBakeLines() {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    MyApplication.getInstance().getAssets().open(BAKE_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("--")) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception e) {
            }
        }
        return lines;
    }
}
