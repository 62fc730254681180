package com.tencent.tp.download;

/** HttpDownloadStarter's answers, written as "url|status": 1 for the first button, 0 for the second. */
class StarterListener implements HttpDownloader.DownloadCallback {

    final HttpDownloadStarter owner;

    StarterListener(HttpDownloadStarter owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {
        owner.reportStatus(owner.url, 1);
    }

    @Override
    public void onFailed() {
        owner.reportStatus(owner.url, 0);
    }
}
