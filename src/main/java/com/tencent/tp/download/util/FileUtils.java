package com.tencent.tp.download.util;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    /** The last segment of a url's path: the name that its file is saved under. */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /** Writes the text as the whole file; false when it cannot be written. */
    public static boolean writeString(String path, String text) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
