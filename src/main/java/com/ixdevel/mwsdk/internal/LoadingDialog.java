package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One non-cancelable loading dialog at a time, shown while the SDK waits for its server.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void start(Activity activity) {
        stop();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void stop() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
