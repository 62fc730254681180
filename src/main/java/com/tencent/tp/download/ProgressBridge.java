package com.tencent.tp.download;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tp.download.util.DownloadListener;

/** Carries the fetch's progress from its thread to the task's progress on the main thread. */
class ProgressBridge implements DownloadListener {
    private static final Handler main = new Handler(Looper.getMainLooper());

    final DownloadTask task;

    ProgressBridge(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(final int progress, final int total) {
        main.post(new Runnable() {
            @Override
            public void run() {
                task.progress = progress;
                task.total = total;
                task.reportProgress();
            }
        });
    }
}
