/*
 * Queues tasks on the main thread's message queue through one shared Handler; post returns at once
 * and the task runs later.
 */
package com.ixdevel.mwsdk.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class UIHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postDelay(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
