/*
 * Drives the in-game update flow: choosing from server data which update dialog to show,
 * downloading the package, prompting to install it and reporting each step. One lazily created
 * instance holds the update info that needs an update, the running DownloadTask with its
 * DownloadCallback, and the cached package path. parseUpdateInfo must run before startDownload,
 * since the download URL comes from the stored info, and showInstallTip must run before installApk
 * because it resolves the path installApk uses. On the next launch, checkInstallOnLaunch compares
 * the recorded package version with the running SDK version.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.download.DownloadListener;
import com.ixdevel.mwsdk.internal.biz.download.DownloadTask;
import com.ixdevel.mwsdk.ui.CommonDialog;
import com.ixdevel.mwsdk.ui.ToastUtil;
import com.ixdevel.mwsdk.utils.FileUtil;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.File;

import org.json.JSONObject;

public class GameUpdateManager {

    private static GameUpdateManager instance;

    /**
     * Set only by parseUpdateInfo when an update is needed; later steps read the URL, version and
     * force flag from it.
     */
    UpdateInfo updateInfo;

    Context context;

    DownloadTask downloader;

    DownloadCallback downloadListener;

    /**
     * Filled lazily by getApkPath; installApk reads this field directly.
     */
    String apkPath;

    private GameUpdateManager() {
        context = CHPlatform.getInstance().getBaseContext();
    }

    public static GameUpdateManager getInstance() {
        if (instance == null) instance = new GameUpdateManager();
        return instance;
    }

    /**
     * 已记录的下载版本与当前 SDK 版本一致时，清除记录并上报
     */
    public static void checkInstallOnLaunch() {
        String version = UpdateStorage.getDownloadedVersion();
        if (TextUtils.isEmpty(version)) {
            return;
        }
        String curVersion = InternalConfig.getInstance().getChannelInfo().getSdkVersion();

        LogUtil.d("GameUpdateManager", "checkInstallLaunch", version, curVersion);
        // A match means the package recorded at download time is now the running version; clearing
        // the record lets the report fire once.
        if (version.equals(curVersion)) {
            UpdateStorage.saveDownloadedVersion("");
            // 上报：安装后启动
            UpdateReporter.report(5, curVersion);
        }
    }

    /**
     * 解析服务器返回的数据
     */
    public void parseUpdateInfo(JSONObject data) {
        UpdateInfo info = UpdateInfo.parse(data);
        LogUtil.d("GameUpdateManager", "parseUpdateInfo", info);
        if (info.needUpdate()) {
            // Stored before the activity check, so the info stays available for download and
            // install even when no dialog can be shown now.
            updateInfo = info;
            Activity activity = CHPlatform.getInstance().getActivity();
            if (activity == null || activity.isFinishing()) {
                LogUtil.e("GameUpdateManager", "checkUpdateJson activity null");
                return;
            }
            // 上报：弹窗
            UpdateReporter.report(1, info.version);
            // updateType 1 takes precedence over the force flag and shows the kill dialog with the
            // package URL.
            if (info.updateType == 1) {//强杀弹窗
                ApkHelper.showKillDialog(activity, info.url);
            } else {
                if (info.isForceUpdate()) {// 强更弹窗
                    new UpdateDialog(activity, info).show();
                } else { //可选更新弹窗、不放心更新弹窗
                    //1、一次更新 最多出现弹窗3次
                    String version = info.version;
                    int count = UpdateStorage.getPopupCount(version);
                    // Optional updates stop after three popups per version: counts 0, 1 and 2
                    // still show, 3 or more does not.
                    if (count >= 3) {
                        LogUtil.e("GameUpdateManager", "玩家三次跳过更新");
                        return;
                    }

                    //2、一天最多弹窗1次
                    long time = UpdateStorage.getLastPopupTime(version);

                    // A stored time of 0 means this version was never shown; otherwise a day
                    // difference of 0 suppresses today's popup.
                    if (time != 0) {
                        int diff = ApkHelper.daysBetween(time, System.currentTimeMillis());
                        if (diff == 0) {
                            LogUtil.e("GameUpdateManager", "同一天已经弹出");
                            return;
                        }

                        LogUtil.e("GameUpdateManager", "今天未弹出过");
                    } else {
                        LogUtil.d("GameUpdateManager", "从未弹出过");
                    }


                    // Recorded before the dialog opens, so a popup counts toward both limits even
                    // if the player closes it at once.
                    UpdateStorage.recordPopup(version);
                    new UpdateDialog(activity, info).show();
                }
            }

        } else {
            // With no update needed, any leftover package at the download path is deleted.
            String path = getApkPath();
            File file = new File(path);
            if (file.exists()) {
                LogUtil.e("GameUpdateManager", "当前不需要更新，删除已有老包");
                file.delete();
            }
        }
    }


    /**
     * 判断是否需要下载APK
     */
    public boolean needDownload() {
        String path = getApkPath();
        File file = new File(path);
        // Download is skipped only when a complete package exists whose version code is at least
        // the installed one: installed 10 and package 12 returns false, installed 12 and package
        // 10 deletes the file and returns true. An incomplete file also returns true and is left
        // in place.
        if (file.exists()) {
            boolean isCompleted = ApkHelper.isApkComplete(path);
            if (!isCompleted) {
                LogUtil.e("GameUpdateManager", "当前已有下载文件，未完成下载");
            } else {
                //1、根据新老包版本号判断 是否需要下载
                long apkVersion = ApkHelper.getApkVersionCode(context, path);
                long localVersion = ApkHelper.getAppVersionCode(context);
                if (localVersion > apkVersion) {
                    LogUtil.e("GameUpdateManager", "当前下载完成的包版本号低于当前版本");
                    new File(path).delete();
                } else {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * cancel all downloads in progress;
     */
    public void cancelDownload(boolean delete) {
        // Does nothing when no download is running; otherwise the listener is released and both
        // fields are cleared.
        if (downloader != null) {
            downloader.cancel(delete);
            downloader = null;
            if (downloadListener != null)
                downloadListener.release();
            downloadListener = null;
        }
    }

    /**
     * 开始下载安装包
     */
    public void startDownload(final DownloadListener callback) {
        // Requires updateInfo set by parseUpdateInfo, whose URL is downloaded to the package path.
        downloader = new DownloadTask(getApkPath());
        downloadListener = new DownloadCallback(this);
        downloadListener.addListener(callback);
        downloader.setListener(downloadListener);
        downloader.start(updateInfo.url);
    }

    /**
     * 移除下载监听
     */
    public void removeDownloadListener(final DownloadListener callback) {
        // Valid only between startDownload and cancelDownload, while downloadListener is set.
        downloadListener.removeListener(callback);
    }

    /**
     * 玩家安装包下载完成后，游戏页面弹窗 提醒玩家安装
     */
    public void showInstallTip(final Activity activity) {
        // The stored timestamp is reset before the checks, so it is cleared even when no tip is
        // shown.
        UpdateStorage.setTimestamp(0L);

        if (activity == null || activity.isFinishing()) {
            LogUtil.e("GameUpdateManager", "showInstallTipDialog activity null", activity);
            return;
        }

        if (updateInfo == null || !updateInfo.needUpdate()) {
            LogUtil.e("GameUpdateManager", "showInstallTipDialog updateInfo null", updateInfo);
            return;
        }

        String path = getApkPath();

        File file = new File(path);
        if (!file.exists()) {
            LogUtil.e("GameUpdateManager", "showInstallTipDialog file not exists");
            return;
        }
        //保存当前下载完成的apk版本号
        UpdateStorage.saveDownloadedVersion(updateInfo.version);
        // 上报：下载完成
        UpdateReporter.report(4, updateInfo.version);

        final CommonDialog dialog = new CommonDialog(activity);
        dialog.show();
        dialog.setMessage("游戏包下载完成");

        // On a forced update, dismissing leads to the exit confirmation instead of returning to
        // the game.
        dialog.setNegativeButton(updateInfo.isForceUpdate() ? "取消" : "稍后更新", new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (updateInfo.isForceUpdate()) {
                    showExitConfirm();
                }
            }
        });

        dialog.setPositiveButton("立即安装", new View.OnClickListener() {
            public void onClick(View view) {
                // Before Android 8.0 there is no per-app install permission, so installation
                // starts directly; from 8.0 it needs the unknown-sources permission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || hasInstallPermission(activity)) {
                    installApk(activity);
                } else {
                    showUnknownSourceTip(activity);
                }
            }
        });
    }

    final void installApk(Activity activity) {
        // 上报：点击安装
        UpdateReporter.report(3, updateInfo.version);
        try {
            // Uses the apkPath field, which stays null unless getApkPath ran earlier; any failure
            // is shown as a toast.
            FileUtil.prepareForInstall(apkPath);
            ApkHelper.install(activity, apkPath);
        } catch (Exception e) {
            LogUtil.e(e, "install");
            ToastUtil.show(activity, "安装失败");
        }
    }

    /**
     * 退出游戏确认弹窗
     */
    public void showExitConfirm() {
        final CommonDialog dialog = new CommonDialog(CHPlatform.getInstance().getContext());
        dialog.show();
        dialog.setMessage("确认退出游戏吗?");

        dialog.setNegativeButton("取消", new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton("退出", new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                InternalCaller.getInstance().sendExitListener();
            }
        });
    }

    final void showUnknownSourceTip(final Activity activity) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.show();
        dialog.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");

        dialog.setNegativeButton("取消", new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton("设置", new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                openUnknownSourceSettings(activity);
            }
        });
    }

    final void openUnknownSourceSettings(Activity activity) {
        Uri selfPackageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", selfPackageUri);
        // Request code 1234 links this settings screen to the result handled by the callback
        // below.
        activity.startActivityForResult(intent, 1234);
        //权限监听
        CHPlatform.getInstance().getSdkEventManager().setActivityCallback(new ActivityEventListener() {
            @Override
            public boolean onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
                if (requestCode == 1234) {
                    // The callback removes itself on the matching result, so it runs once; other
                    // request codes return false and are left to other handlers.
                    CHPlatform.getInstance().getSdkEventManager().setActivityCallback(null);
                    if (hasInstallPermission(context)) {
                        installApk(context);
                    } else {
                        ToastUtil.show(context, "安装失败，未获得安装权限");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取是否有安装权限，有安装权限才能开始安装
     */
    public boolean hasInstallPermission(Activity activity) {
        // Returns true below Android 8.0, and also when the permission query throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return activity.getPackageManager().canRequestPackageInstalls();
            } catch (Exception e) {
                LogUtil.e(e, "hasInstallPermisson");
            }
        }

        return true;
    }

    final String getApkPath() {
        if (apkPath == null) {
            apkPath = FileUtil.getDownloadApkPath(context);
            File file = new File(apkPath);
            // Parent directories are created only when the path is first resolved; later calls
            // return the cached path.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }

        return apkPath;
    }

    private void runOnUiThread(final Runnable task) {
        UIHandler.post(task);
    }
}
