/*
 * Runs one download-module object under Robolectric, built from system properties on the activity
 * that UnityExample launches, then replays the scripted steps, settling the main thread after each
 * one. For the download job, watch pumps the paused main looper itself until the controller drops
 * its progress dialog. The stop step acts on the starter if one was built, otherwise on the
 * launcher. The verify file is deleted first, so the text printed at the end can only come from
 * this run.
 */
package com.tencent.tp.download;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevel.sdk.UnityExample;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Plays the native library's part and no more: on the game activity it makes one of the module's
 * objects from system properties (job=download, starter or launcher), starts it, then plays the
 * steps ("tap TEXT", "stop", "cancel", "wait", separated by ";") and prints the verify file.
 * UnityExample prints each dialog's texts and each started activity.
 *
 * mvn -q test -Dtest=DownloadExample -Dsurefire.failIfNoSpecifiedTests=false -Dini=URL -Dfile=URL
 * -Dsave=DIR -Dverify=FILE [-Djob=starter|launcher] [-Dsteps="tap 确定;stop"]
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {

    /**
     * Gives the fallback only when the property is unset; a property set to an empty string stays
     * empty.
     */
    private static String get(String name, String otherwise) {
        return System.getProperty(name, otherwise);
    }

    /** While the download runs, prints its progress dialog at each quarter, as the player sees it. */
    private static void watch(DownloadController controller) throws Exception {
        // The paused main looper does not run posted tasks by itself, so this loop runs them one
        // at a time. That lets the controller's callbacks and dialog updates happen while the
        // download works off the main thread.
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // quarter starts at -1, so the first reading with a known total always prints. The loop
        // ends only when the controller sets progressDialog to null.
        for (long quarter = -1; controller.progressDialog != null; ) {
            if (main.isIdle()) {
                // A short sleep while the looper is idle gives the download time to post more
                // work.
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
            DownloadTask task = controller.downloadTask;
            // For example, with total 200000 and progress 120000, 480000 / 200000 gives quarter 2.
            // Each of the values 0 to 4 prints once, as progress reaches it. The 4L makes the
            // product long, and the total > 0 test skips the division until the size is known.
            if (controller.progressDialog != null && task.total > 0 && task.progress * 4L / task.total != quarter) {
                quarter = task.progress * 4L / task.total;
                System.out.println("progress dialog" + texts(controller.progressDialog.getWindow().getDecorView()));
            }
        }
    }

    /**
     * Goes depth first, parent before children, adding " [N%]" for a progress bar and the text of
     * a text view. Views that are neither add nothing, and the loop stops at views that are not
     * groups.
     */
    private static String texts(View view) {
        String texts = view instanceof ProgressBar ? " [" + ((ProgressBar) view).getProgress() + "%]"
                : view instanceof TextView ? " " + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    @Test
    public void run() throws Exception {
        Activity game = UnityExample.launch();
        String id = get("id", "task1");
        String verify = get("verify", "target/verify.txt");
        Files.deleteIfExists(Paths.get(verify));
        String job = get("job", "download");
        DownloadController controller = null;
        HttpDownloadStarter starter = null;
        UpdateLauncher launcher = null;
        if (job.equals("download")) {
            controller = new DownloadController(game, id, get("ini", null), get("file", null), get("save", "target"),
                    get("dialog", "正在下载资源，请稍候,取消,确定,.fileprovider"),
                    get("fallbacks", "网络异常，请检查网络后重试,安装失败，请到官网下载,下载失败（错误码,）"), verify);
            controller.start();
            watch(controller);
        } else if (job.equals("starter")) {
            starter = new HttpDownloadStarter(game, id, get("title", "提示"), get("message", "是否开始下载？"),
                    get("ok", "确定"), get("other", "取消"), verify);
            starter.start();
        } else {
            launcher = new UpdateLauncher(game, id, get("title", "更新完成"), get("message", "是否启动新版本？"),
                    get("pkg", game.getPackageName()), get("ok", "启动"), get("other", "取消"), verify);
            launcher.start();
        }
        // Runs pending main-thread work, so the first dialog is showing before any step taps it.
        UnityExample.settle();
        // The default step "wait" matches no branch, so it only settles.
        for (String step : get("steps", "wait").split(";")) {
            System.out.println("> " + step);
            if (step.startsWith("tap ")) {
                // substring(4) drops the "tap " prefix, leaving the button's text.
                UnityExample.tap(step.substring(4));
            } else if (step.equals("stop")) {
                if (starter != null) {
                    starter.stop();
                } else {
                    launcher.stop();
                }
                // Shows whether stop hid the dialog of whichever object was built.
                System.out.println("dialog showing " + (starter != null ? starter.downloader : launcher.downloader).isShowing());
            } else if (step.equals("cancel")) {
                controller.cancel();
            }
            UnityExample.settle();
        }
        // The file exists only if the object wrote its report during this run.
        if (Files.exists(Paths.get(verify))) {
            System.out.println("verify " + new String(Files.readAllBytes(Paths.get(verify)), "UTF-8"));
        }
    }
}
