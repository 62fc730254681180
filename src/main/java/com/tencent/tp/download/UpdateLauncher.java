package com.tencent.tp.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tp.Reporter;
import com.tencent.tp.StringDecoder;
import com.tencent.tp.download.util.FileUtils;

public class UpdateLauncher {
    private String apkUrl;
    private String apkName;
    private String targetPackage;
    private String apkPath;
    private String savePath;
    String url;
    private String verifyKey;
    protected Context context;
    protected HttpDownloader downloader;

    private HttpDownloader.DownloadCallback listener = new LauncherListener(this);

    final void logFailure(String action, int code) {
        if (!FileUtils.writeString(this.verifyKey, action + "|" + code)) {
            Reporter.report(StringDecoder.decode("hnb_wjs_ydnhdnn:ntn:") + StringDecoder.decode("|hnb_wjs_dy=") + action + StringDecoder.decode("|woi_dy=") + code);
        }
    }

    final void launchApp() {
        String pkg = this.targetPackage;
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(pkg);
        String gamePkg = this.context.getPackageName();
        if (gamePkg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("game-apk-name", gamePkg);
            bundle.putString("new-task", "1");
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public UpdateLauncher(Context context, String url1, String name, String dir, String pkg, String path, String biz, String verifyKey1) {
        this.context = context;
        this.url = url1;
        this.apkUrl = name;
        this.apkName = dir;
        this.targetPackage = pkg;
        this.apkPath = path;
        this.savePath = biz;
        this.verifyKey = verifyKey1;
    }

    public void start() {
        this.downloader = new HttpDownloader(context);
        this.downloader.setCancelable(true);
        this.downloader.show(this.apkUrl, this.apkName, this.apkPath, this.savePath, this.listener);
    }

    public void stop() {
        this.downloader.dismiss();
    }
}
