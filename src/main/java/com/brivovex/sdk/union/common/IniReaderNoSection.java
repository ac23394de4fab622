/*
 * Loads a key=value text file from assets once, in the constructor, into a map and then answers
 * lookups from that map.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取 assets 中无分节的 ini 文件 (key=value)
 */
public class IniReaderNoSection {
    private final Map<String, String> values = new HashMap<>();

    public IniReaderNoSection(Context context, String fileName) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int i = line.indexOf('=');
                // Splits at the first '=', so values may hold more '=': "a = b=c" stores a as
                // "b=c"; lines with no '=' or starting with it are skipped, and a repeated key
                // keeps the last value.
                if (i > 0) {
                    values.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
                }
            }
        } catch (Exception e) {
            // A missing or unreadable file leaves only the lines read before the failure, so
            // lookups for the rest return null.
            e.printStackTrace();
        }
    }

    public String getIniKey(String key) {
        // Returns null for an unknown key.
        return values.get(key);
    }
}
