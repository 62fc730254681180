package com.ixdevel.mwsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;

import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.internal.UserAdapter;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.internal.biz.update.GameUpdateManager;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel middleware's entry point for the game. init creates the channel's user module (UC
 * here); every result reaches the game's listener through the SdkEventManager.
 */
public class CHPlatform {
    private static final String TAG = "CHPlatform";

    private static CHPlatform instance;

    private final SdkEventManager sdkEventManager = new SdkEventManager();

    private Application application;

    private Activity activity;

    private UserAdapter user;

    public static CHPlatform getInstance() {
        if (instance == null) instance = new CHPlatform();
        return instance;
    }

    /**
     * Called from the Application's onCreate. From then on the platform knows the current Activity.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                activity = created;
            }

            public void onActivityResumed(Activity resumed) {
                activity = resumed;
            }

            public void onActivityStarted(Activity started) {
            }

            public void onActivityPaused(Activity paused) {
            }

            public void onActivityStopped(Activity stopped) {
            }

            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }

            public void onActivityDestroyed(Activity destroyed) {
            }
        });
    }

    public SdkEventManager getSdkEventManager() {
        return sdkEventManager;
    }

    public Application getApplication() {
        return application;
    }

    public Context getBaseContext() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public ChannelInfo getChannelInfo() {
        return InternalConfig.getInstance().getChannelInfo();
    }

    public void setSDKListener(ISdkEventListener listener) {
        sdkEventManager.setListener(listener);
    }

    /**
     * Creates the UC channel, which registers its receiver. The game asks for its permissions itself,
     * so the permission step is over at once and the channel SDK inits.
     */
    public void init(Activity activity) {
        LogUtil.d(TAG, "init", activity);
        this.activity = activity;
        user = new UCUser(activity);
        user.CHMWPermissionFinish();
    }

    /**
     * The game's start: the launch after an update is reported, and the server asked for updates.
     */
    public void onCreate(Activity activity) {
        LogUtil.d(TAG, "onCreate", activity);
        this.activity = activity;
        GameUpdateManager.checkInstallOnLaunch();
        Params params = new Params();
        params.setUrl("update/check");
        params.setKV("version", InternalConfig.getInstance().getChannelInfo().getSdkVersion());
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                GameUpdateManager.getInstance().parseUpdateInfo(data);
            }

            @Override
            public void failed(int errorCode, String msg) {
                LogUtil.e(TAG, "update check failed", errorCode, msg);
            }
        });
    }

    public boolean isSupportMethod(CHMethod method) {
        return user != null && user.isSupportMethod(method);
    }

    public void login(Activity activity) {
        if (user != null) user.login();
    }

    public void logout() {
        if (user != null) user.logout();
    }

    public void setRoleInfo(UserExtraData extraData) {
        if (user != null) user.setRoleInfo(extraData);
    }

    /**
     * An event of the game, named by method, reaches the channel with its role data.
     */
    public void eventJson(String method, UserExtraData extraData) {
        LogUtil.d(TAG, "eventJson", method);
        setRoleInfo(extraData);
    }

    /**
     * The server signs the order, then the channel's pay screen opens.
     */
    public void pay(PayParams params) {
        UCSdk.getInstance().pay(params);
    }

    /**
     * Opens the channel's own exit dialog; its answer comes back as event 101 and onExit.
     */
    public void exit(boolean useChannelDialog) {
        if (user != null) user.exit();
    }

    /**
     * Ends the game.
     */
    public void stopProgress() {
        LogUtil.d(TAG, "stopProgress");
        if (activity != null) activity.finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * Answers a special function as {"code":..,"msg":..}. The UC channel has none of its own, so
     * each is answered 201.
     */
    public void specialEvent(String json, ISpecialListener listener) {
        JSONObject reply = new JSONObject();
        try {
            String function = new JSONObject(json).optString("function_name");
            reply.put("code", 201);
            reply.put("msg", "not supported: " + function);
        } catch (JSONException e) {
            LogUtil.e(e, TAG, "specialEvent", json);
        }
        listener.onResult(reply.toString());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdkEventManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
