package com.tencent.tp.download.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The keys of an ini file ("[section]" lines, then "key=value" lines; ";" and "#" start comments),
 * read when it is made. The callers give a file's path with fromFile true, the only form read here.
 */
public class IniReader {
    private final Map<String, String> values = new HashMap<>();

    public IniReader(Context context, String path, boolean fromFile) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String section = "";
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                int equals = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                } else if (equals > 0 && !line.startsWith(";") && !line.startsWith("#")) {
                    values.put(section + "\n" + line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
            }
        }
    }

    /** The key's value in that section, or null. */
    public String getValue(String section, String key) {
        return values.get(section + "\n" + key);
    }
}
