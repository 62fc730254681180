/*
 * Shows a cancelable HttpDownloader dialog whose confirm button uses launchText, and sends its
 * result to LauncherListener. launchApp asks the package manager for the launch intent of
 * targetPackage and starts it. It adds the calling app's package name as "game-apk-name" and
 * "new-task" set to "1". reportStatus stores "verifyStr|status" in the verifyKey file, or sends it
 * through Reporter if the write fails. stop assumes start has already created downloader.
 */
package com.tencent.tp.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tp.Reporter;
import com.tencent.tp.StringDecoder;
import com.tencent.tp.download.util.FileUtils;

public class UpdateLauncher {
    private String title;
    private String message;
    private String targetPackage;
    private String launchText;
    private String cancelText;
    String url;
    private String verifyKey;
    protected Context context;
    protected HttpDownloader downloader;

    private HttpDownloader.DownloadCallback listener = new LauncherListener(this);

    final void reportStatus(String verifyStr, int status) {
        if (!FileUtils.writeString(this.verifyKey, verifyStr + "|" + status)) {
            Reporter.report(StringDecoder.decode("hnb_wjs_ydnhdnn:ntn:") + StringDecoder.decode("|hnb_wjs_dy=") + verifyStr + StringDecoder.decode("|woi_dy=") + status);
        }
    }

    final void launchApp() {
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(this.targetPackage);
        String gamePkg = this.context.getPackageName();
        // The extras are attached only when this app's package name is available; otherwise the
        // target app is launched without them.
        if (gamePkg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("game-apk-name", gamePkg);
            bundle.putString("new-task", "1");
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public UpdateLauncher(Context context, String url, String title, String message, String pkg, String launchText, String cancelText, String verifyKey) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.message = message;
        this.targetPackage = pkg;
        this.launchText = launchText;
        this.cancelText = cancelText;
        this.verifyKey = verifyKey;
    }

    public void start() {
        this.downloader = new HttpDownloader(context);
        this.downloader.setCancelable(true);
        this.downloader.show(this.title, this.message, this.launchText, this.cancelText, this.listener);
    }

    public void stop() {
        this.downloader.dismiss();
    }
}
