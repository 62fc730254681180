/*
 * Button callback for DownloadController's progress dialog. onFinished halts the download task,
 * closes both dialogs and records status 0 for the task id, while onFailed does nothing.
 */
package com.tencent.tp.download;

class DownloadSuccessListener implements HttpDownloader.DownloadCallback {

    final DownloadController owner;

    DownloadSuccessListener(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onFinished() {
        // Setting cancelled first keeps a later onProgress from reopening the progress dialog.
        this.owner.cancelled = true;
        this.owner.downloadTask.cancel();
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
            this.owner.progressDialog = null;
        }
        if (this.owner.downloader != null) {
            this.owner.downloader.dismiss();
            this.owner.downloader = null;
        }
        this.owner.reportStatus(this.owner.taskId, 0);
    }
}
