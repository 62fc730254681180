package com.tencent.tp.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadModuleTest {
    private final byte[] apk = new byte[200000];
    private final Map<String, byte[]> served = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private CountDownLatch gate;
    private HttpServer server;
    private String url;
    private File dir;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        new java.util.Random(6).nextBytes(apk);
        served.put("/base.ini", ("[info]\nsize=" + apk.length + "\n").getBytes());
        served.put("/game.apk", apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestURI().getPath() + " " + range);
            byte[] data = served.get(exchange.getRequestURI().getPath());
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(data == null ? 404 : range == null ? 200 : 206, data == null ? -1 : data.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (data != null && gate != null) {
                    out.write(data, 0, 50000);
                    out.flush();
                    gate.await();
                    from = 50000;
                }
                out.write(data == null ? new byte[0] : data, from, data == null ? 0 : data.length - from);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        dir = Files.createTempDirectory("download").toFile();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadController start(String file, String suffix) {
        DownloadController controller = new DownloadController(activity, "t", url + "/base.ini", file, dir.getPath(),
                "下载中,取消,确定," + suffix, "网络错误,安装失败,错误(,)", dir + "/verify");
        controller.start();
        return controller;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the dialog that is not a progress dialog and gives its texts. */
    private static String fallback() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog().getClass() == HttpDownloader.class);
        return texts(ShadowDialog.getLatestDialog());
    }

    private static List<View> views(View view, List<View> views) {
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), views);
        }
        return views;
    }

    private static String texts(Dialog dialog) {
        String texts = "";
        for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            texts += view instanceof ProgressBar ? "[" + ((ProgressBar) view).getProgress() + "%]"
                    : view instanceof TextView ? "|" + ((TextView) view).getText() : "";
        }
        return texts;
    }

    private static void tap(String text) {
        for (View view : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
    }

    private String verify() throws Exception {
        return new String(Files.readAllBytes(new File(dir, "verify").toPath()), "UTF-8");
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void download() throws Exception {
        new File(dir, "verify").delete();
        start(url + "/game.apk", ".fileprovider");
        waitFor(() -> new File(dir, "verify").exists());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));
        assertEquals("t|0", verify());
    }

    @Test
    public void downloadsWithProgressThenInstalls() throws Exception {
        download();
        assertEquals("|下载中[100%]|0.19MB|/0.19MB|取消", texts(ShadowDialog.getShownDialogs().get(0)));
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals(Arrays.asList("game.apk", "verify"), Arrays.asList(dir.list()).stream().sorted().toList());
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.weldeno.fileprovider/root" + new File(dir, "game.apk").getCanonicalPath(),
                install.getDataString());
    }

    @Test
    public void resumesToTheBaseIniSizeElseFetchesWhole() throws Exception {
        Files.write(new File(dir, "game.apk").toPath(), Arrays.copyOf(apk, 150000));
        download();
        download();
        served.remove("/base.ini");
        Files.write(new File(dir, "game.apk").toPath(), new byte[150000]);
        download();
        assertEquals(Arrays.asList("/base.ini null", "/game.apk bytes=150000-", "/base.ini null", "/base.ini null",
                "/game.apk null"), requests);
    }

    @Test
    public void networkErrorAndErrorCodesOpenTheirDialogs() throws Exception {
        String served = url;
        url = "http://127.0.0.1:1";
        start(url + "/game.apk", ".fileprovider");
        assertEquals("|网络错误|确定", fallback());
        tap("确定");
        assertEquals("t|1", verify());
        url = served;
        start(url + "/missing.apk", ".fileprovider");
        assertEquals("|网络错误|确定", fallback());
        start(null, ".fileprovider");
        assertEquals("|错误(-99)|确定", fallback());
    }

    @Test
    public void cancelFromTheProgressDialogStopsAndReports() throws Exception {
        gate = new CountDownLatch(1);
        DownloadController controller = start(url + "/game.apk", ".fileprovider");
        waitFor(() -> controller.downloadTask.progress > 0);
        tap("取消");
        assertEquals("t|0", verify());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        gate.countDown();
        waitFor(() -> controller.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(started());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void installFallsBackWhenTheProviderDoesNotMatch() throws Exception {
        start(url + "/game.apk", ".other");
        assertEquals("|安装失败|确定", fallback());
        assertNull(started());
        tap("确定");
        assertEquals("t|1", verify());
    }

    @Test
    public void starterAndLauncherAnswerTheirDialogs() throws Exception {
        HttpDownloadStarter starter = new HttpDownloadStarter(activity, "s", "标题", "内容", "好", "不", dir + "/verify");
        starter.start();
        assertEquals("|标题|内容|好|不", texts(ShadowDialog.getLatestDialog()));
        tap("不");
        assertEquals("s|0", verify());
        starter.start();
        starter.stop();
        assertFalse(starter.downloader.isShowing());
        new UpdateLauncher(activity, "l", "标题", "内容", "com.weldeno", "启动", "不", dir + "/verify").start();
        tap("启动");
        assertEquals("l|1", verify());
        Intent launch = started();
        assertEquals("com.ixdevel.mwsdk.internal.SplashActivity", launch.getComponent().getClassName());
        assertEquals("com.weldeno", launch.getStringExtra("game-apk-name"));
    }
}
