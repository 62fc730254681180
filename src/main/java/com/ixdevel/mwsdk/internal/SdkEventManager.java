package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.update.ActivityEventListener;
import com.ixdevel.mwsdk.ui.AgreementChecker;
import com.ixdevel.mwsdk.ui.CommonDialog;
import com.ixdevel.mwsdk.utils.LogUtil;

/**
 * Hands the channel's results on to the game's listener. An event that comes before the game has
 * set its listener is only logged.
 */
public class SdkEventManager {
    private static final String TAG = "SdkEventManager";

    private ISdkEventListener listener;

    private ActivityEventListener activityCallback;

    public void setListener(ISdkEventListener listener) {
        this.listener = listener;
    }

    private boolean hasListener(String event) {
        if (listener == null) {
            LogUtil.e(TAG, "no listener for", event);
        }
        return listener != null;
    }

    public void onResult(int code, int resultcode, String msg) {
        if (hasListener("onResult")) {
            listener.onResult(code, resultcode, msg);
        }
    }

    public void onInitResult(InitResult result) {
        if (hasListener("onInitResult")) {
            listener.onInitResult(result);
        }
    }

    /**
     * A successful login keeps the account id, which pay sends to the server.
     */
    public void onLoginResult(LoginResult result) {
        if (result.isSuccess()) {
            InternalConfig.getInstance().setUserId(result.sdkUserId);
        }
        if (hasListener("onLoginResult")) {
            listener.onLoginResult(result);
        }
    }

    public void onPayResult(PayResult result) {
        if (hasListener("onPayResult")) {
            listener.onPayResult(result);
        }
    }

    public void onLogout() {
        if (hasListener("onLogout")) {
            listener.onLogout();
        }
    }

    /**
     * The SDK exit: event 101 with result 1 tells the game, then the game ends.
     */
    public void onExit() {
        onResult(101, 1, "exit");
        if (hasListener("onExit")) {
            listener.onExit();
        }
    }

    /**
     * The agreement on the given Activity. The answer is remembered when accepted and reaches the
     * game as event 32 ("entergame"): 1 accept, 0 refuse.
     */
    public void showAgreement(final Activity activity) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.show();
        dialog.setMessage("欢迎来到游戏！请阅读并同意《用户协议》和《隐私政策》后进入游戏。");
        dialog.setNegativeButton("拒绝", new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                onResult(32, 0, "entergame");
            }
        });
        dialog.setPositiveButton("同意", new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                AgreementChecker.agree(activity);
                onResult(32, 1, "entergame");
            }
        });
    }

    public void setActivityCallback(ActivityEventListener activityCallback) {
        this.activityCallback = activityCallback;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return activityCallback != null && activityCallback.onActivityResult(activity, requestCode, resultCode, data);
    }
}
