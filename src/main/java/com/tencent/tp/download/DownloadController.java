/*
 * Runs a download-then-install flow. start shows a progress dialog and runs a DownloadTask, which
 * reports back through the ResultCallback methods. Progress fills the dialog with a percentage and
 * sizes in MB. Completion opens the package installer on the file in saveDir. Network errors,
 * error codes and fallbacks replace the progress dialog with an HttpDownloader dialog wired to
 * FallbackListener. Outcomes are written to the verifyKey file as "taskId|status": 0 after the
 * installer opens or after a cancel, and 1 from the fallback dialog. The listener classes read and
 * change cancelled, progressDialog, downloader and downloadTask, so those fields are shared
 * package-visible state.
 */
package com.tencent.tp.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tencent.tp.ReflectHelper;
import com.tencent.tp.Reporter;
import com.tencent.tp.StringDecoder;
import com.tencent.tp.download.util.FileUtils;

import java.io.File;

public class DownloadController implements DownloadTask.ResultCallback {

    private Context context;
    String taskId;
    private String iniUrl;
    private String fileUrl;
    private String saveDir;
    private String progressMessage;
    private String cancelText;
    private String okText;
    private String authoritySuffix;
    private String networkErrorMessage;
    private String installFailedMessage;
    private String errorMessagePrefix;
    private String errorMessageSuffix;
    private String verifyKey;

    ProgressDialog progressDialog;
    HttpDownloader downloader;
    DownloadTask downloadTask;

    boolean cancelled;

    public DownloadController(Context context, String taskId, String iniUrl, String fileUrl, String saveDir, String dialog, String fallbacks, String verifyKey) {
        this.context = context;
        this.taskId = taskId;
        this.iniUrl = iniUrl;
        this.fileUrl = fileUrl;
        this.saveDir = saveDir;
        // The dialog string must split into exactly four comma-separated parts, in this order:
        // progress message, cancel text, ok text, authority suffix. Any other count leaves all
        // four null. "Downloading,Cancel,OK,.fileprovider" fills every field.
        String[] dialogData = dialog.split(",");
        if (dialogData.length == 4) {
            this.progressMessage = dialogData[0];
            this.cancelText = dialogData[1];
            this.okText = dialogData[2];
            this.authoritySuffix = dialogData[3];
        }
        // Same four-part rule for the fallback texts: network error message, install-failed
        // message, error prefix, error suffix.
        String[] fallbackData = fallbacks.split(",");
        if (fallbackData.length == 4) {
            this.networkErrorMessage = fallbackData[0];
            this.installFailedMessage = fallbackData[1];
            this.errorMessagePrefix = fallbackData[2];
            this.errorMessageSuffix = fallbackData[3];
        }
        this.verifyKey = verifyKey;
        this.cancelled = false;
    }

    /**
     * Returns 0 once the installer activity is started, or -1 when neither FileProvider class can
     * produce a content URI.
     */
    private int installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String pkgName = context.getApplicationContext().getPackageName();
            String authority = pkgName + this.authoritySuffix;
            File file = new File(path);
            // FileProvider is looked up by reflection, first from AndroidX, then from the support library
            try {
                uri = (Uri) ReflectHelper.invokeStatic("androidx.core.content.FileProvider", "getUriForFile", new Class[]{Context.class, String.class, File.class}, new Object[]{this.context, authority, file});
            } catch (Exception e) {
                try {
                    uri = (Uri) ReflectHelper.invokeStatic("android.support.v4.content.FileProvider", "getUriForFile", new Class[]{Context.class, String.class, File.class}, new Object[]{this.context, authority, file});
                } catch (Exception e2) {
                    return -1;
                }
            }
        } else {
            uri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return 0;
    }

    /**
     * Writes "verifyStr|status" to the verifyKey file, e.g. task "t1" with status 0 gives "t1|0".
     * Only if that write fails is the same id and status sent through Reporter instead.
     */
    void reportStatus(String verifyStr, int status) {
        if (!FileUtils.writeString(this.verifyKey, verifyStr + "|" + status)) {
            Reporter.report(StringDecoder.decode("hnb_wjs_ydnhdnn:ntn:") + StringDecoder.decode("|hnb_wjs_dy=") + verifyStr + StringDecoder.decode("|woi_dy=") + status);
        }
    }

    private String formatSize(int size) {
        // Converts bytes to MB with two decimals: 5242880 / 1024 / 1024 = 5.00, giving "5.00MB".
        return String.format("%.2fMB", size / 1024.0d / 1024);
    }

    public void start() {
        this.progressDialog = new ProgressDialog(context);
        // The dialog's button is wired to successListener, whose onFinished cancels the task,
        // closes both dialogs and records status 0.
        this.progressDialog.show(null, this.progressMessage, this.cancelText, this.successListener);
        this.downloadTask = new DownloadTask(context, this, this.iniUrl, this.fileUrl, this.saveDir);
        this.downloadTask.execute(new Void[0]);
    }

    /**
     * The error text is prefix + code + suffix, e.g. "Error " + -99 + "." gives "Error -99.".
     */
    @Override
    public void onError(int errCode) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.downloader = new HttpDownloader(context);
        downloader.show(null, (this.errorMessagePrefix + errCode) + this.errorMessageSuffix, this.okText, null, this.fallbackListener);
    }

    @Override
    public void onProgress(int progress, int max) {
        // max > 0 prevents division by zero when the total is unknown; the cancelled check keeps
        // the dialog from reopening after a cancel.
        if (max > 0 && !this.cancelled) {
            // Multiplying by 100L first avoids int overflow for large files; progress 5,000,000 of
            // max 20,000,000 gives 25.
            int current = (int) (100L * progress / max);
            // If the dialog was dismissed but the task is still reporting, a new one is shown, so
            // progress stays visible.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(context);
                this.progressDialog.show(null, this.progressMessage, this.cancelText, this.successListener);
            }
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.setProgress(current);
                this.progressDialog.setProgressText(formatSize(progress));
                this.progressDialog.setTotalText("/" + formatSize(max));
            }
        }
    }

    @Override
    public void onComplete() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        try {
            // Rebuilds the same saveDir/filename path that DownloadTask saved to. A missing file,
            // an install result of -1, or any exception falls through to the install-failed
            // dialog.
            String fileName = FileUtils.getFileName(this.fileUrl);
            String filePath = this.saveDir + "/" + fileName;
            if (FileUtils.exists(filePath) && installApk(filePath) == 0) {
                reportStatus(this.taskId, 0);
                return;
            }
        } catch (Exception ignored) {
        }

        downloader = new HttpDownloader(context);
        downloader.show(null, installFailedMessage, okText, null, fallbackListener);
    }

    @Override
    public void onNetworkError() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.downloader = new HttpDownloader(context);
        downloader.show(null, networkErrorMessage, okText, null, fallbackListener);
    }

    @Override
    public void onFallback() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.downloader = new HttpDownloader(context);
        downloader.show(null, this.installFailedMessage, this.okText, null, this.fallbackListener);
    }

    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * start and the error handlers use them.
     */
    private HttpDownloader.DownloadCallback successListener = new DownloadSuccessListener(this);

    private HttpDownloader.DownloadCallback fallbackListener = new FallbackListener(this);

    /**
     * Stops the task's callbacks, closes whichever dialogs are open, and records status 0, the
     * same status used after a successful install launch.
     */
    public void cancel() {
        this.cancelled = true;
        if (this.downloadTask != null) {
            this.downloadTask.cancel();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (this.downloader != null) {
            this.downloader.dismiss();
            this.downloader = null;
        }
        reportStatus(this.taskId, 0);
    }
}
