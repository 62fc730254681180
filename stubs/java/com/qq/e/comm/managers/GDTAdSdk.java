package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the GDT ad SDK, which is not here: start succeeds once initWithoutStart was given a context and an app id.
 */
public class GDTAdSdk {
    private static Context context;
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.context = context;
        GDTAdSdk.appId = appId;
    }

    public static void start(OnStartListener listener) {
        if (context != null && !TextUtils.isEmpty(appId)) {
            listener.onStartSuccess();
        } else {
            listener.onStartFailed(new IllegalStateException("initWithoutStart first"));
        }
    }
}
