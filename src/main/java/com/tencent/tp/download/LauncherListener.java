package com.tencent.tp.download;

import com.ixdevel.mwsdk.utils.LogUtil;

/**
 * UpdateLauncher's answers, written as "url|status": the first button launches the installed
 * package (1, or -1 when it cannot be launched), the second button is 0.
 */
class LauncherListener implements HttpDownloader.DownloadCallback {

    final UpdateLauncher owner;

    LauncherListener(UpdateLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {
        try {
            owner.launchApp();
            owner.reportStatus(owner.url, 1);
        } catch (Exception e) {
            LogUtil.e("launch failed", e);
            owner.reportStatus(owner.url, -1);
        }
    }

    @Override
    public void onFailed() {
        owner.reportStatus(owner.url, 0);
    }
}
