/*
 * Each call to start opens a new thread that streams the url into path. The shared cancelled flag,
 * written by cancel, stops both the copy loop and any callback still queued for the main thread.
 */
package com.ixdevel.mwsdk.internal.biz.download;

import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url to a file on a worker thread. The listener hears each new percent, the success
 * or the failure on the main thread; after cancel it hears nothing.
 */
public class DownloadTask {
    private final String path;
    private DownloadListener listener;
    private volatile boolean cancelled;

    public DownloadTask(String path) {
        this.path = path;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start(final String url) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    download(url);
                    // This line is also reached after a cancel, but post drops the callback
                    // because cancelled is set.
                    post(100, path);
                } catch (IOException e) {
                    LogUtil.e(e, "DownloadTask", url);
                    post(-1, "下载失败，请检查网络后重试");
                }
            }
        }).start();
    }

    private void download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        // Any status other than 200 becomes an IOException and so reaches the listener as a
        // failure.
        if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
        // getContentLength is -1 when the length is unknown; total > 0 then skips both the
        // progress updates and the cut-short check.
        long total = connection.getContentLength(), done = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[16384];
            for (int n; !cancelled && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                // A percent is posted only when the whole-number percent changes. With total
                // 200000 and 16384-byte reads, it goes from 0 to 8, then from 8 to 16. Long
                // arithmetic keeps done * 100 from overflowing on large files.
                if (total > 0 && (done + n) * 100 / total != done * 100 / total) post((int) ((done + n) * 100 / total), null);
                done += n;
            }
        }
        // A stream that ends before the announced length fails, while a cancelled one ends without
        // an error.
        if (total > 0 && done < total && !cancelled) throw new IOException("cut short at " + done);
    }

    private void post(final int percent, final String result) {
        UIHandler.post(new Runnable() {
            public void run() {
                // The check runs on the main thread, so a progress update or result queued before
                // cancel is dropped.
                if (cancelled) return;
                if (percent < 0) listener.onFailed(result);
                else if (result != null) listener.onSuccess(result);
                else listener.onProgress(percent);
            }
        });
    }

    /**
     * Stops the download; delete also removes the file.
     */
    public void cancel(boolean delete) {
        cancelled = true;
        if (delete) new File(path).delete();
    }
}
