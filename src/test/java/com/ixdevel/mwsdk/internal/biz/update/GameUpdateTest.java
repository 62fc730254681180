/*
 * Drives the game update flow of GameUpdateManager. Some tests launch the whole app against a
 * channel server that offers a newer version, and others call parseUpdateInfo, needDownload or
 * showInstallTip on the singleton directly. Real APKs are built with aapt so that their version
 * code can be read. reports() reads back from the channel server the steps that the app reported.
 * setUp forgets the GameUpdateManager and InternalCaller singletons, so update info, paths and
 * popup counts do not carry over between tests.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.sdk.CHUnityPlayerActivity;
import com.ixdevel.sdk.TestSupport;
import com.ixdevel.sdk.UnityExample;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {
    /**
     * The MIME type that the install intent must carry.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(GameUpdateManager.class, InternalCaller.class);
    }

    /** An APK of this version code, made by aapt. */
    private static File apk(int versionCode) throws Exception {
        // aapt must be on the PATH and the framework resources must be at that path. The exit code
        // is asserted, so a failed build stops the test here.
        File dir = Files.createTempDirectory("apk").toFile(), apk = new File(dir, "game.apk");
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.weldeno\" android:versionCode=\"" + versionCode + "\"/>").getBytes("UTF-8"));
        assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
        return apk;
    }

    /** The steps that the channel server was told. */
    private static List<Integer> reports() throws Exception {
        // Settling first lets reports that were sent asynchronously reach the server before they
        // are read.
        UnityExample.settle();
        URL url = new URL(InternalConfig.getInstance().getServerUrl() + "update/reports");
        // The "\\A" delimiter makes the Scanner return the whole response as one token.
        JSONArray reports = new JSONObject(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("data").getJSONArray("reports");
        List<Integer> steps = new ArrayList<>();
        for (int i = 0; i < reports.length(); i++) steps.add(reports.getJSONObject(i).getInt("step"));
        return steps;
    }

    @Test
    public void launchOffersTheUpdateDownloadsAndInstallsIt() throws Exception {
        final File apk = apk(2);
        // Serves the version-2 APK on a free local port as the download.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length());
            Files.copy(apk.toPath(), exchange.getResponseBody());
            exchange.close();
        });
        files.start();
        try {
            // The channel server is told to offer version 1.2.0 with this download URL.
            TestSupport.startServer("--version", "1.2.0", "--apk",
                    "http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk");
            CHUnityPlayerActivity game = UnityExample.launch();
            UnityExample.play("sdkInit");
            UnityExample.tap("立即更新");
            // The permission is granted before the dialog's OK, so confirming starts the install
            // intent instead of the settings.
            shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
            ShadowDialog.getLatestDialog().findViewById(com.weldeno.R.id.ch_dialog_alert_ok).performClick();
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(APK_TYPE, install.getType());
            // Exactly these three steps are reported, in this order.
            assertEquals(Arrays.asList(1, 4, 3), reports());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            files.stop(0);
        }
    }

    @Test
    public void theFirstLaunchOfTheDownloadedVersionIsReportedOnce() throws Exception {
        TestSupport.startServer();
        // The downloaded version is stored before launch, and sdkInit is played twice, yet step 5
        // appears only once.
        UpdateStorage.saveDownloadedVersion("1.0.0");
        UnityExample.launch();
        UnityExample.play("sdkInit");
        UnityExample.play("sdkInit");
        assertEquals(Arrays.asList(5), reports());
    }

    @Test
    public void optionalPopupsOncePerDayThreeTimesPerVersionUnlikeTheKill() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        JSONObject optional = new JSONObject().put("version", "1.2.0").put("url", "http://127.0.0.1:1/game.apk");
        for (int day = 0; day < 4; day++) {
            // put changes the same object, so both calls in a day parse updateType 3. The second
            // call shows no dialog because only one popup is allowed per day.
            GameUpdateManager.getInstance().parseUpdateInfo(optional.put("updateType", 3));
            GameUpdateManager.getInstance().parseUpdateInfo(optional);
            // Moving the stored popup time of 1.2.0 two days back makes the next pass count as a
            // new day. Four days still give only three dialogs, the limit per version.
            RuntimeEnvironment.getApplication().getSharedPreferences("chmw_update", 0).edit()
                    .putLong("time_1.2.0", System.currentTimeMillis() - 2 * 86400000L).apply();
        }
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        // updateType 1 shows a dialog although both limits are used up.
        GameUpdateManager.getInstance().parseUpdateInfo(optional.put("updateType", 1));
        assertEquals(4, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void forcedUpdateIgnoresTheLimitsAndItsExitReachesUnity() throws Exception {
        // Uses up the three popups of 1.2.0 before launch; the forced type 2 still shows its
        // dialog.
        for (int i = 0; i < 3; i++) UpdateStorage.recordPopup("1.2.0");
        TestSupport.startServer("--version", "1.2.0", "--apk", "http://127.0.0.1:1/game.apk", "--type", "2");
        UnityExample.launch();
        UnityExample.play("sdkInit");
        UnityExample.tap("退出游戏");
        UnityExample.tap("退出");
        // The exit chosen in the update dialog reaches Unity as a successful exit callback.
        assertTrue(UnityExample.results.contains("exit 200 exit ok "));
    }

    @Test
    public void noNewerVersionShowsNothingAndDeletesTheOldApk() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        File old = new File(GameUpdateManager.getInstance().getApkPath());
        // A one-byte file stands in for an earlier download.
        Files.write(old.toPath(), new byte[1]);
        // 1.0.0 is not newer than the app, so no dialog opens and the file at the APK path is
        // deleted.
        GameUpdateManager.getInstance().parseUpdateInfo(new JSONObject().put("version", "1.0.0").put("updateType", 2));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(old.exists());
    }

    @Test
    public void anApkOlderThanTheAppOrCutShortIsDownloadedAgain() throws Exception {
        GameUpdateManager manager = GameUpdateManager.getInstance();
        File file = new File(manager.getApkPath());
        Files.copy(apk(0).toPath(), file.toPath());
        // An APK with version code 0 is older than the app, so it must be downloaded again and is
        // deleted.
        assertTrue(manager.needDownload());
        assertFalse(file.exists());
        // Robolectric keeps what it read of an APK per path, so the newer one lies elsewhere.
        manager.apkPath = apk(2).getPath();
        assertFalse(manager.needDownload());
        byte[] whole = Files.readAllBytes(new File(manager.apkPath).toPath());
        // Cutting off the last 30 bytes makes the same APK count as incomplete.
        Files.write(new File(manager.apkPath).toPath(), Arrays.copyOf(whole, whole.length - 30));
        assertTrue(manager.needDownload());
    }

    @Test
    public void missingInstallPermissionLeadsToTheSettings() throws Exception {
        CHUnityPlayerActivity game = UnityExample.launch();
        GameUpdateManager manager = GameUpdateManager.getInstance();
        // Sets the update info and places a version-2 APK, so showInstallTip can offer the install
        // without any network.
        manager.updateInfo = UpdateInfo.parse(new JSONObject().put("version", "1.2.0").put("updateType", 3));
        Files.copy(apk(2).toPath(), new File(manager.getApkPath()).toPath());
        manager.showInstallTip(game);
        // In the first round the permission stays denied, which ends in the failure toast. In the
        // second round it is granted, which starts the install.
        for (boolean granted : new boolean[]{false, true}) {
            UnityExample.tap("立即安装");
            UnityExample.tap("设置");
            ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
            assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.intent.getAction());
            shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(granted);
            shadowOf(game).receiveResult(settings.intent, Activity.RESULT_OK, null);
        }
        // The latest toast is still the one from the denied round, because the granted round shows
        // none.
        assertEquals("安装失败，未获得安装权限", ShadowToast.getTextOfLatestToast());
        assertEquals(APK_TYPE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }
}
