/*
 * Gives the path where the update APK is saved, and makes that file readable for installing.
 */
package com.ixdevel.mwsdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;

public class FileUtil {
    public static String getDownloadApkPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Without external storage, a download folder under the app's internal files dir is used.
        if (dir == null) dir = new File(context.getFilesDir(), "download");
        return new File(dir, "game_update.apk").getAbsolutePath();
    }

    /**
     * The installer, another app, must read it.
     */
    public static void prepareForInstall(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) throw new FileNotFoundException(path);
        // false here makes the file readable by every user, not only its owner.
        file.setReadable(true, false);
    }
}
