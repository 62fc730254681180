package com.tencent.tp.download.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
    /** The answer when the file already has its known size: nothing is fetched. */
    public static final int ALREADY_COMPLETE = 801;

    /**
     * Fetches the url into the file at path and returns the HTTP code (the file is written for
     * 200 and 206 only). With a known size (above 0) a shorter file is resumed from its end by a
     * Range request; else the file is fetched whole. The listener, when given, hears the progress.
     */
    public static int download(String url, String path, int size, DownloadListener listener) throws IOException {
        File file = new File(path);
        long have = size > 0 && file.isFile() ? file.length() : 0;
        if (have == size && size > 0) {
            if (listener != null) {
                listener.onProgress(size, size);
            }
            return ALREADY_COMPLETE;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (have > 0 && have < size) {
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                return code;
            }
            long done = code == 206 ? have : 0;
            int total = size > 0 ? size : Math.max(connection.getContentLength(), 0);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, code == 206)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onProgress((int) done, total);
                    }
                }
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }
}
