/*
 * Runs the update popup through two layouts: first the prompt, then the progress layout. The
 * progress layout appears once update is tapped and the manager needs a download, and it registers
 * the dialog as the download's listener. One click handler serves the buttons of both layouts and
 * tells them apart by id. The failed flag is set by onFailed and cleared by download(). It decides
 * whether closing abandons the download or leaves it running in the background.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevel.mwsdk.internal.biz.download.DownloadListener;
import com.weldeno.R;

/**
 * The update popup. Updating downloads the APK with its progress, unless a whole one is there. An
 * optional download goes on when closed; a forced update offers only itself or the exit.
 */
public class UpdateDialog extends Dialog implements DownloadListener, View.OnClickListener {
    private final Activity activity;
    private final UpdateInfo info;
    private final GameUpdateManager manager = GameUpdateManager.getInstance();
    private boolean failed;

    public UpdateDialog(Activity activity, UpdateInfo info) {
        super(activity);
        this.activity = activity;
        this.info = info;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so back cannot dismiss it and only its buttons close it.
        setCancelable(false);
        setContentView(R.layout.ch_mw_dialog_update);
        text(R.id.ch_dialog_update_title, "发现新版本 " + info.version);
        text(R.id.ch_dialog_update_content, info.isForceUpdate() ? "本次为重要更新，更新后才能继续游戏" : "新版本已发布，是否立即更新？");
        text(R.id.ch_dialog_update_cancel, info.isForceUpdate() ? "退出游戏" : "以后再说").setOnClickListener(this);
        findViewById(R.id.ch_dialog_update_btn).setOnClickListener(this);
    }

    private View text(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ch_dialog_update_btn) {
            // When a complete package is already on hand, the download layout is skipped and the
            // install tip shows at once.
            if (!manager.needDownload()) {
                dismiss();
                manager.showInstallTip(activity);
                return;
            }
            // Swapping the content view replaces the prompt's views, so the download layout's
            // buttons need their own click listeners.
            setContentView(R.layout.ch_mw_dialog_download);
            findViewById(R.id.ch_dialog_download_close).setOnClickListener(this);
            findViewById(R.id.ch_dialog_download_try).setOnClickListener(this);
            download();
        } else if (id == R.id.ch_dialog_download_try) {
            manager.cancelDownload(true);
            download();
        } else if (info.isForceUpdate()) {
            manager.showExitConfirm();
        } else {
            dismiss();
            if (id == R.id.ch_dialog_download_close) {
                // 失败则放弃，否则后台继续下载，完成后弹出安装提示
                if (failed) manager.cancelDownload(true);
                else manager.removeDownloadListener(this);
            }
        }
    }

    private void download() {
        failed = false;
        findViewById(R.id.ch_dialog_download_try).setVisibility(View.GONE);
        // In a forced update, close stays hidden while downloading so the dialog cannot be left;
        // onFailed shows both buttons again.
        findViewById(R.id.ch_dialog_download_close).setVisibility(info.isForceUpdate() ? View.GONE : View.VISIBLE);
        // Resets the bar and message to 0% before the manager reports real progress.
        onProgress(0);
        manager.startDownload(this);
    }

    @Override
    public void onProgress(int percent) {
        ((ProgressBar) findViewById(R.id.ch_dialog_download_sb_process)).setProgress(percent);
        text(R.id.ch_dialog_download_msg, "正在下载更新包 " + percent + "%");
    }

    @Override
    public void onSuccess(String path) {
        dismiss();
    }

    @Override
    public void onFailed(String msg) {
        failed = true;
        text(R.id.ch_dialog_download_msg, msg);
        findViewById(R.id.ch_dialog_download_try).setVisibility(View.VISIBLE);
        findViewById(R.id.ch_dialog_download_close).setVisibility(View.VISIBLE);
    }
}
