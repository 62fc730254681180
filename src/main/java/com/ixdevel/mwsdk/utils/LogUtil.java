package com.ixdevel.mwsdk.utils;

import android.util.Log;

/**
 * Logs its arguments as one line under the SDK's tag. A Throwable among the arguments of e() is
 * logged with its stack trace.
 */
public class LogUtil {
    private static final String TAG = "CHMWSDK";

    public static void d(Object... args) {
        Log.d(TAG, java.util.Arrays.deepToString(args));
    }

    public static void e(Object... args) {
        Throwable throwable = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                throwable = (Throwable) arg;
            }
        }
        Log.e(TAG, java.util.Arrays.deepToString(args), throwable);
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void errorLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
