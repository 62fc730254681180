/*
 * AsyncTask that downloads a file into saveDir in the background and reports the outcome once it
 * finishes. It first fetches base.ini from iniUrl and reads info/size as the expected size, then
 * downloads fileUrl to saveDir/filename with that size and a progress listener. resultCode starts
 * at RESULT_OK and becomes RESULT_NETWORK_ERROR when the fetch fails, or RESULT_FAILED on an
 * unexpected exception. finishDownload then maps resultCode to one ResultCallback method unless
 * the task was cancelled.
 */
package com.tencent.tp.download;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.tp.download.util.DownloadListener;
import com.tencent.tp.download.util.FileUtils;
import com.tencent.tp.download.util.HttpFetcher;
import com.tencent.tp.download.util.IniReader;

public class DownloadTask extends AsyncTask {

    int progress;
    int total;
    boolean cancelled;

    private static final int RESULT_FALLBACK = -1;
    private static final int RESULT_OK = 0;
    private static final int RESULT_NETWORK_ERROR = -2;
    private static final int RESULT_FAILED = -99;

    private Context context;
    private ResultCallback callback;
    private String iniUrl;
    private String fileUrl;
    private String saveDir;
    private int resultCode;

    private DownloadListener listener = new ProgressBridge(this);

    /**
     * Returns 0 when base.ini cannot be fetched, has no info/size key, or holds a non-numeric
     * size. The ini file is deleted once it has been read.
     */
    private int fetchRemoteSize() {
        int size = 0;
        try {
            String baseIniPath = saveDir + "/base.ini";
            int code = HttpFetcher.download(iniUrl, baseIniPath, 0, null);
            if (code != 200) {
                return 0;
            }
            IniReader baseIni = new IniReader(context, baseIniPath, true);
            FileUtils.delete(baseIniPath);
            String sizeString = baseIni.getValue("info", "size");
            if (sizeString != null) {
                size = Integer.parseInt(sizeString);
            }
        } catch (Exception ignored) {
        }
        return size;
    }

    private void download() {
        boolean success;
        int remoteSize = fetchRemoteSize();
        String fileName = FileUtils.getFileName(this.fileUrl);
        String saveName = saveDir + "/" + fileName;

        try {
            int code = HttpFetcher.download(this.fileUrl, saveName, remoteSize, listener);
            // 206 (partial content) and ALREADY_COMPLETE also count as success, so a resumed or
            // already finished file is accepted.
            success = code == 200 || code == 206 || code == HttpFetcher.ALREADY_COMPLETE;
        } catch (Exception ignored) {
            success = false;
        }

        if (!success) {
            resultCode = RESULT_NETWORK_ERROR;
        }
    }

    /**
     * resultCode is reset to RESULT_OK before each run so that only failures inside download
     * change it.
     */
    protected Void downloadInBackground(Void... params) {
        try {
            resultCode = RESULT_OK;
            download();
        } catch (Exception e) {
            resultCode = RESULT_FAILED;
        }
        return null;
    }

    public DownloadTask(Context context, ResultCallback callback, String iniUrl, String fileUrl, String saveDir) {
        this.context = context;
        this.callback = callback;
        this.iniUrl = iniUrl;
        this.fileUrl = fileUrl;
        this.saveDir = saveDir;
        cancelled = false;
    }

    public void cancel() {
        this.cancelled = true;
    }

    protected void finishDownload(Void result) {
        // Once cancelled, no callback fires at all, error callbacks included.
        if (callback == null || cancelled) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (!cancelled) {
                callback.onComplete();
            }
        } else if (resultCode == RESULT_FALLBACK) {
            callback.onFallback();
        } else if (resultCode == RESULT_NETWORK_ERROR) {
            callback.onNetworkError();
        } else {
            // Any other code goes to onError unchanged, e.g. RESULT_FAILED arrives as
            // onError(-99).
            callback.onError(resultCode);
        }
    }

    /**
     * Passes the current progress and total fields to the callback; the values array is ignored.
     */
    protected void reportProgress(Void... values) {
        if (callback != null) {
            callback.onProgress(progress, total);
        }
    }

    /**
     * The raw AsyncTask overrides only cast and delegate to the typed helpers above.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return downloadInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishDownload((Void) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Void[]) values);
    }

    public interface ResultCallback {

        void onError(int resultCode);

        void onProgress(int progress, int total);

        void onComplete();

        void onNetworkError();

        void onFallback();

    }
}
