package com.tencent.tp.download;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The download's dialog: HttpDownloader's title, message and one button (its cancel), above them
 * a bar of the percent done and the size done "of" the total size.
 */
public class ProgressDialog extends HttpDownloader {
    private final ProgressBar bar;
    private final TextView progressText;
    private final TextView totalText;

    public ProgressDialog(Context context) {
        super(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        layout.addView(bar);
        LinearLayout sizes = new LinearLayout(context);
        progressText = new TextView(context);
        totalText = new TextView(context);
        sizes.addView(progressText);
        sizes.addView(totalText);
        layout.addView(sizes);
    }

    public void show(String title, String message, String cancel, DownloadCallback callback) {
        show(title, message, cancel, null, callback);
    }

    public void setProgress(int percent) {
        bar.setProgress(percent);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }

    public void setTotalText(String text) {
        totalText.setText(text);
    }
}
