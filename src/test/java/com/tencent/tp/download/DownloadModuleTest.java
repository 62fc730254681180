/*
 * Tests the download module against a local HttpServer. The server serves a seeded 200000-byte
 * file and an ini that states its size, starts at the byte a Range header asks for, and writes
 * 50000-byte chunks, waiting after each one while gate is set. Each test drives a
 * DownloadController, starter or launcher on a Robolectric activity and pumps the main looper with
 * waitFor. It then checks dialog texts, the saved file, the started intent and the verify file,
 * which reads as id|code. requests logs each path with its Range header, so resuming can be
 * checked.
 */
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
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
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
    /**
     * Both collections are thread-safe because the handler runs on the server's pool threads while
     * the test thread reads them.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private final List<String> requests = new Vector<>();
    /**
     * While null, chunks flow freely. Once set, the handler waits after every chunk until
     * countDown, which holds a download partway through.
     */
    private CountDownLatch gate;
    private HttpServer server;
    private String url;
    private File dir;
    private File verify;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes on every run.
        new java.util.Random(6).nextBytes(apk);
        served.put("/base.ini", ("[info]\nsize=" + apk.length + "\n").getBytes());
        served.put("/game.apk", apk);
        // Port 0 lets the system pick a free port, which is read back for url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + range);
            byte[] data = served.getOrDefault(path, new byte[0]);
            // "bytes=150000-" loses its non-digits and becomes 150000; with no header, sending
            // starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A path with no data gets 404, and -1 means no body. A ranged request gets 206 with
            // the remaining length, for example 200000 - 150000 = 50000.
            exchange.sendResponseHeaders(data.length == 0 ? 404 : range == null ? 200 : 206, data.length == 0 ? -1 : data.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int at = from; at < data.length; at += 50000) {
                    out.write(data, at, Math.min(50000, data.length - at));
                    out.flush();
                    if (gate != null) {
                        gate.await();
                    }
                }
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so the interrupt is wrapped in one.
                throw new IOException(e);
            }
        });
        // A cached pool keeps a handler that is blocked on gate from holding up later requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        dir = Files.createTempDirectory("download").toFile();
        verify = new File(dir, "verify");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadController start(String file, String suffix) {
        // Id "t" and the server's ini, with the dialog and fallback texts that the assertions look
        // for.
        DownloadController controller = new DownloadController(activity, "t", url + "/base.ini", file, dir.getPath(),
                "Get,Stop,OK," + suffix, "Net,Install,Err(,)", verify.getPath());
        controller.start();
        return controller;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 1000 rounds of idling the looper and sleeping 10 ms, about ten seconds in all. It
        // returns without failing, so the next assertion reports a timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next fallback dialog's texts. */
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
            // Each text is prefixed with "|", which gives strings such as "|Net|OK".
            texts += view instanceof ProgressBar ? "[" + ((ProgressBar) view).getProgress() + "%]"
                    : view instanceof TextView ? "|" + ((TextView) view).getText() : "";
        }
        return texts;
    }

    private static void tap(String text) {
        // Clicks the first text view whose text matches. get() throws if there is none.
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).stream().filter(view ->
                view instanceof TextView && text.contentEquals(((TextView) view).getText())).findFirst().get().performClick();
    }

    private String status() throws Exception {
        return Files.readString(verify.toPath());
    }

    private static Intent started() {
        // Takes the next intent that has not been consumed yet, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void download() throws Exception {
        // Deleted first, so the wait ends only on this run's report.
        verify.delete();
        start(url + "/game.apk", ".fileprovider");
        waitFor(() -> verify.exists());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));
        assertEquals("t|0", status());
    }

    @Test
    public void downloadsWithProgressThenInstalls() throws Exception {
        download();
        // 200000 bytes / 1048576 is about 0.19MB. The first dialog shown is the progress dialog.
        assertEquals("|Get[100%]|0.19MB|/0.19MB|Stop", texts(ShadowDialog.getShownDialogs().get(0)));
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW + "application/vnd.android.package-archive", install.getAction() + install.getType());
        assertEquals("content://com.weldeno.fileprovider/root" + new File(dir, "game.apk").getCanonicalPath(),
                install.getDataString());
    }

    @Test
    public void resumesToTheBaseIniSizeElseFetchesWhole() throws Exception {
        // A partial file holding the first 150000 bytes.
        Files.write(new File(dir, "game.apk").toPath(), Arrays.copyOf(apk, 150000));
        download();
        download();
        served.remove("/base.ini");
        Files.write(new File(dir, "game.apk").toPath(), new byte[150000]);
        download();
        // The first download checks the ini, which says 200000, and resumes from 150000. The
        // second finds the file complete and asks only for the ini. With the ini gone, the third
        // discards the 150000 zero bytes and fetches the whole file.
        assertEquals("[/base.ini null, /game.apk bytes=150000-, /base.ini null, /base.ini null, /game.apk null]",
                requests.toString());
    }

    @Test
    public void networkErrorAndErrorCodesOpenTheirDialogs() throws Exception {
        start(url + "/missing.apk", ".fileprovider");
        assertEquals("|Net|OK", fallback());
        start(null, ".fileprovider");
        // With no file URL, the error dialog shows code -99.
        assertEquals("|Err(-99)|OK", fallback());
        // Nothing listens on port 1, so the connection fails.
        url = "http://127.0.0.1:1";
        start(url + "/game.apk", ".fileprovider");
        assertEquals("|Net|OK", fallback());
        tap("OK");
        assertEquals("t|1", status());
    }

    @Test
    public void cancelFromTheProgressDialogOrTheCallerStopsAndReports() throws Exception {
        for (boolean byCaller : new boolean[]{false, true}) {
            new File(dir, "game.apk").delete();
            verify.delete();
            // A gate of 1 stops the server after its first 50000-byte chunk, so progress is above
            // zero but the download cannot finish.
            gate = new CountDownLatch(1);
            DownloadController controller = start(url + "/game.apk", ".fileprovider");
            waitFor(() -> controller.downloadTask.progress > 0);
            if (byCaller) {
                controller.cancel();
            } else {
                tap("Stop");
            }
            assertEquals("t|0", status());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Releases the server so the cancelled task can run to its end; no install intent may
            // follow.
            gate.countDown();
            waitFor(() -> controller.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
            assertNull(started());
            // Shown dialogs add up across both rounds, with one progress dialog each, so the count
            // is 1 and then 2.
            assertEquals(byCaller ? 2 : 1, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void installFallsBackWhenTheProviderDoesNotMatch() throws Exception {
        // The suffix .other replaces .fileprovider, so the install step fails and opens the
        // Install fallback.
        start(url + "/game.apk", ".other");
        assertEquals("|Install|OK", fallback());
        assertNull(started());
        tap("OK");
        assertEquals("t|1", status());
    }

    @Test
    public void starterAndLauncherAnswerTheirDialogs() throws Exception {
        HttpDownloadStarter starter = new HttpDownloadStarter(activity, "s", "T", "M", "Yes", "No", verify.getPath());
        starter.start();
        assertEquals("|T|M|Yes|No", texts(ShadowDialog.getLatestDialog()));
        tap("No");
        assertEquals("s|0", status());
        // A second start followed by stop must hide its dialog.
        starter.start();
        starter.stop();
        assertFalse(starter.downloader.isShowing());
        new UpdateLauncher(activity, "l", "T", "M", "com.weldeno", "Run", "No", verify.getPath()).start();
        tap("Run");
        assertEquals("l|1", status());
        Intent launch = started();
        assertEquals(Intent.ACTION_MAIN + "com.weldeno", launch.getAction() + launch.getPackage());
        assertEquals("com.weldeno", launch.getStringExtra("game-apk-name"));
    }
}
