package com.tencent.tp.download;

import android.content.Context;

import com.tencent.tp.Reporter;
import com.tencent.tp.StringDecoder;
import com.tencent.tp.download.util.FileUtils;

public class HttpDownloadStarter {
    private Context context;
    String url;
    private String requestUrl;
    private String method;
    private String header;
    private String body;
    private String verifyKey;

    HttpDownloader downloader;

    private HttpDownloader.DownloadCallback listener = new StarterListener(this);

    final void logFailure(String action, int code) {
        if (!FileUtils.writeString(this.verifyKey, action + "|" + code)) {
            Reporter.report(StringDecoder.decode("hnb_wjs_ydnhdnn:ntn:") + StringDecoder.decode("|hnb_wjs_dy=") + action + StringDecoder.decode("|woi_dy=") + code);
        }
    }

    public HttpDownloadStarter(Context context, String url, String requestUrl, String method, String header, String body, String verifyKey) {
        this.context = context;
        this.url = url;
        this.requestUrl = requestUrl;
        this.method = method;
        this.header = header;
        this.body = body;
        this.verifyKey = verifyKey;
    }

    public void start() {
        this.downloader = new HttpDownloader(context);
        downloader.setCancelable(true);
        downloader.show(this.requestUrl, this.method, this.header, this.body, this.listener);
    }

    public void stop() {
        this.downloader.dismiss();
    }
}
