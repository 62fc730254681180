package com.ixdevel.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSdk;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.UCSdk;
import com.ixdevel.mwsdk.internal.SplashActivity;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.update.GameUpdateManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The program's start under Robolectric, as Android would start it: the Application, then the
 * launcher SplashActivity, then the game activity that it starts. It plays Unity's part and no
 * more: it reads Unity's calls from a file, one a line (a method of CHUnityPlayerActivity and its
 * arguments: "sdkInit", "sdkPay {...}", "sdkSpecialMethod name {...}", "isSupported sdkExit", or
 * "SdkManager.login"), makes them, lets the main looper run, and prints every callback, each dialog
 * that opens or changes and each activity that is started. Other lines play the player: "tap TEXT"
 * taps the open dialog's button of that text, "ucSwitchAccount" asks UC to switch accounts,
 * "allowInstall" allows installs in the settings and comes back, "launch" starts the game again.
 *
 * mvn -q test -Dtest=UnityExample -Dcalls=calls.txt (with the channel server of stubs/ running)
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /** Every callback so far, as "method code msg data". */
    public static final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    static CHUnityPlayerActivity game;

    private static final Map<Dialog, String> printed = new IdentityHashMap<>();

    private static final CHUnityPlayerActivity.UnityCallback callback = new CHUnityPlayerActivity.UnityCallback() {
        @Override
        public void onResult(String method, int code, String msg, String data) {
            String result = method + " " + code + " " + msg + " " + data;
            results.add(result);
            System.out.println("callback " + result);
        }
    };

    @Test
    public void run() throws Exception {
        launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line);
                play(line.trim());
            }
        }
    }

    /** Launches the app as its launcher icon would, and returns the game activity that it starts. */
    public static CHUnityPlayerActivity launch() {
        game = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        return game;
    }

    /**
     * The game starts again in a new process: the SDK's singletons are forgotten (each static field
     * of these classes that holds an instance of its own class) and the Application is created.
     */
    public static void newProcess(Class<?>... others) throws Exception {
        List<Class<?>> singletons = new ArrayList<>(java.util.Arrays.asList(others));
        singletons.addAll(java.util.Arrays.asList(CHPlatform.class, InternalConfig.class, UCSdk.class,
                UCGameSdk.class, GameUpdateManager.class));
        for (Class<?> type : singletons) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        RuntimeEnvironment.getApplication().onCreate();
    }

    public static void play(String line) throws Exception {
        String name = line.split(" ", 2)[0];
        if (name.equals("tap")) {
            tap(line.substring(4));
            return;
        } else if (name.equals("ucSwitchAccount")) {
            UCGameSdk.defaultSdk().requestAccountSwitch();
        } else if (name.equals("launch")) {
            newProcess();
            launch();
        } else if (name.equals("allowInstall")) {
            shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
            ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
            shadowOf(game).receiveResult(settings.intent, Activity.RESULT_OK, null);
        } else if (name.equals("SdkManager.login")) {
            SdkManager.getInstance().login(callback::onResult);
        } else {
            for (Method method : CHUnityPlayerActivity.class.getMethods()) {
                if (method.getName().equals(name)) {
                    Object[] args = method.getParameterCount() == 1 && method.getParameterTypes()[0] != String.class
                            ? new Object[]{callback} : line.split(" ", method.getParameterCount() + 1);
                    Object answer = method.invoke(game, args.length > method.getParameterCount()
                            ? java.util.Arrays.copyOfRange(args, 1, args.length) : args);
                    if (answer != null) {
                        System.out.println("answer " + answer);
                    }
                }
            }
        }
        settle();
    }

    /**
     * Lets the main looper and the network run for a second (four on the looper's clock), starting
     * the game activity when it is asked for, then prints what opened meanwhile.
     */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("started " + intent);
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(CHUnityPlayerActivity.class.getName())) {
                    game = Robolectric.buildActivity(CHUnityPlayerActivity.class, intent).setup().get();
                }
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                String texts = dialog.isShowing() ? texts(dialog.getWindow().getDecorView(), new ArrayList<String>()).toString() : null;
                if (texts != null && !texts.equals(printed.put(dialog, texts))) {
                    System.out.println("dialog " + texts);
                }
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("the game stopped");
        }
    }

    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Taps the button of that text in the newest open dialog that has one. */
    public static void tap(String text) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            View button = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (button != null) {
                button.performClick();
                settle();
                return;
            }
        }
        throw new IllegalStateException("no open dialog has a button " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
