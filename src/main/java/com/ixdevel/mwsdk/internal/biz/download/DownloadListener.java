/*
 * Callbacks of a DownloadTask, run on the main thread until the task is cancelled.
 */
package com.ixdevel.mwsdk.internal.biz.download;

public interface DownloadListener {
    void onProgress(int percent);

    void onSuccess(String path);

    void onFailed(String msg);
}
