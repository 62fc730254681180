/*
 * Shows a cancelable HttpDownloader dialog with a title, message, ok text and cancel text, and
 * sends its result to StarterListener. reportStatus writes "verifyStr|status" to the verifyKey
 * file and falls back to Reporter only when that write fails. url and downloader are
 * package-visible so the listener can reach them. stop dismisses the dialog and needs start to
 * have run first, because downloader is only created there.
 */
package com.tencent.tp.download;

import android.content.Context;

import com.tencent.tp.Reporter;
import com.tencent.tp.StringDecoder;
import com.tencent.tp.download.util.FileUtils;

public class HttpDownloadStarter {
    private Context context;
    String url;
    private String title;
    private String message;
    private String okText;
    private String cancelText;
    private String verifyKey;

    HttpDownloader downloader;

    private HttpDownloader.DownloadCallback listener = new StarterListener(this);

    final void reportStatus(String verifyStr, int status) {
        if (!FileUtils.writeString(this.verifyKey, verifyStr + "|" + status)) {
            Reporter.report(StringDecoder.decode("hnb_wjs_ydnhdnn:ntn:") + StringDecoder.decode("|hnb_wjs_dy=") + verifyStr + StringDecoder.decode("|woi_dy=") + status);
        }
    }

    public HttpDownloadStarter(Context context, String url, String title, String message, String okText, String cancelText, String verifyKey) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.verifyKey = verifyKey;
    }

    public void start() {
        this.downloader = new HttpDownloader(context);
        downloader.setCancelable(true);
        downloader.show(this.title, this.message, this.okText, this.cancelText, this.listener);
    }

    public void stop() {
        this.downloader.dismiss();
    }
}
