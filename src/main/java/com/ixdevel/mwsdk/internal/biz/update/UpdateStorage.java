/*
 * Keeps update state in one private preferences file. Popup counts and times are stored per
 * version, under keys that begin with the version string.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdevel.mwsdk.CHPlatform;

/**
 * Kept between launches: the downloaded version, each version's popups and the timestamp.
 */
public class UpdateStorage {
    private static final String NAME = "chmw_update";

    /**
     * The file is looked up on every call through the platform's base context, so the platform
     * must already hold that context.
     */
    private static SharedPreferences prefs() {
        return CHPlatform.getInstance().getBaseContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getDownloadedVersion() {
        return prefs().getString("downloaded", "");
    }

    public static void saveDownloadedVersion(String version) {
        prefs().edit().putString("downloaded", version).apply();
    }

    public static int getPopupCount(String version) {
        return prefs().getInt("count_" + version, 0);
    }

    public static long getLastPopupTime(String version) {
        return prefs().getLong("time_" + version, 0L);
    }

    public static void recordPopup(String version) {
        // Reads the current count and writes it plus one in the same edit; two calls for an unseen
        // version give 2. apply() writes in the background.
        prefs().edit().putInt("count_" + version, getPopupCount(version) + 1)
                .putLong("time_" + version, System.currentTimeMillis()).apply();
    }

    public static void setTimestamp(long timestamp) {
        prefs().edit().putLong("timestamp", timestamp).apply();
    }
}
