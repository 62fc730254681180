package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.ixdevel.mwsdk.ui.CommonDialog;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.File;
import java.util.TimeZone;
import java.util.zip.ZipFile;

/**
 * Days between popups, the downloaded APK's checks, version and install, and the kill dialog.
 */
public class ApkHelper {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Calendar days, in the local time zone, from one time to another.
     */
    public static int daysBetween(long from, long to) {
        return (int) (localDay(to) - localDay(from));
    }

    private static long localDay(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / DAY;
    }

    /**
     * Whole: a zip whose directory, at its end, reads and names a manifest.
     */
    public static boolean isApkComplete(String path) {
        try (ZipFile zip = new ZipFile(path)) {
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (Exception e) {
            LogUtil.e("ApkHelper", "not a whole APK", path, e.toString());
            return false;
        }
    }

    /**
     * The version code of an APK file, -1 when it cannot be read.
     */
    public static long getApkVersionCode(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? -1 : info.versionCode;
    }

    public static long getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e(e, "ApkHelper", "getAppVersionCode");
            return -1;
        }
    }

    /**
     * Hands the APK to the installer, through the FileProvider from Android 7 on.
     */
    public static void install(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * This version may no longer be played: fetch the new one or leave.
     */
    public static void showKillDialog(final Activity activity, final String url) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.show();
        dialog.setMessage("当前版本已停止使用，请下载最新版本");
        dialog.setNegativeButton("退出游戏", new View.OnClickListener() {
            public void onClick(View v) {
                InternalCaller.getInstance().sendExitListener();
            }
        });
        dialog.setPositiveButton("前往下载", new View.OnClickListener() {
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
