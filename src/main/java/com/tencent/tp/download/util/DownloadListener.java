package com.tencent.tp.download.util;

/** Told by HttpFetcher, on the fetching thread, how many bytes of how many the file has. */
public interface DownloadListener {

    void onProgress(int progress, int total);
}
