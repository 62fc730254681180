/*
 * Callback for DownloadController's error dialogs: onFinished records status 1 for the task id,
 * and onFailed does nothing.
 */
package com.tencent.tp.download;

class FallbackListener implements HttpDownloader.DownloadCallback {

    final DownloadController owner;

    FallbackListener(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onFinished() {
        this.owner.reportStatus(this.owner.taskId, 1);
    }
}
