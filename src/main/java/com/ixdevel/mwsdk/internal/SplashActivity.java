/*
 * Startup screen that decides whether to play a fade-in splash before handing off to the game.
 * onCreate reads the channel id and, for other channels, the Config_Splash SDK parameter. Either
 * path reaches checkAgreement, directly or from the animation's end callback. checkAgreement then
 * launches the game activity, showing the agreement shortly afterwards when it is required.
 */
package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.ui.AgreementChecker;
import com.ixdevel.mwsdk.utils.LogUtil;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("SplashActivity", "onCreate");
        // The layout is resolved by resource name at runtime rather than through a generated R
        // constant.
        setContentView(getResources().getIdentifier("ch_splash", "layout", getPackageName()));
        // Stays -1 if the channel lookup throws, which falls through to the Config_Splash check.
        int channelId = -1;

        try {
            channelId = CHPlatform.getInstance().getChannelInfo().getChannelId();
        } catch (Exception e) {
            LogUtil.e(e, "SplashActivity");
        }

        LogUtil.d("SplashActivity", "channel", channelId);

        // these channels always show the splash animation
        if (channelId == 1013 || channelId == 1151) {
            showAnimation();
        } else {
            String splash = "";

            try {
                splash = InternalConfig.getInstance().getSDKParams().getString("Config_Splash");
            } catch (Exception e) {
                LogUtil.e(e, "SplashActivity");
            }

            LogUtil.d("SplashActivity", "splash", splash);

            // Only the exact string "1" enables the splash; any other value, including the empty
            // default left by a failed lookup, goes straight to the agreement check.
            if ("1".equals(splash)) {
                showAnimation();
            } else {
                checkAgreement();
            }
        }
    }

    private void showAnimation() {
        LogUtil.d("SplashActivity", "appendAnimation");
        // Fades from transparent to opaque once over 2 seconds; with a repeat count of 0 the
        // reverse repeat mode has no effect.
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(0);
        anim.setDuration(2000L);
        ImageView iv = this.findViewById(this.getResources().getIdentifier("ch_splash_img", "id", this.getPackageName()));
        // If the image id is not in the current layout, the ImageView is the first child of the
        // layout's root, found by its id in this activity's view tree.
        if(iv == null){
            int layout_id = this.getResources().getIdentifier("ch_splash_layout", "id", this.getPackageName());
            RelativeLayout rl = this.findViewById(layout_id);
            iv = (ImageView)rl.getChildAt(0);
        }
        iv.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The hand-off happens only when the fade finishes.
            public void onAnimationEnd(Animation animation) {
                checkAgreement();
            }
        });
    }

    final void checkAgreement() {
        if (AgreementChecker.needShowAgreement(SplashActivity.this)) {
            LogUtil.d("SplashActivity", "needShowAgreement");
            // After a 100 ms delay the game activity is started first, and the agreement is then
            // shown on the platform's context, cast to Activity.
            UIHandler.postDelay(new Runnable() {
                public void run() {
                    startGameActivity();
                    CHPlatform.getInstance().getSdkEventManager().showAgreement((Activity)CHPlatform.getInstance().getContext());
                }
            }, 100L);
        } else {
            LogUtil.d("SplashActivity", "no needShowAgreement");
            this.startGameActivity();
        }

    }

    final void startGameActivity() {
        try {
            // The game activity is loaded by class name; if the class is missing the error is only
            // logged and the splash stays open.
            Class c = Class.forName("com.ixdevel.sdk.CHUnityPlayerActivity");
            LogUtil.d("SplashActivity", "startGameActivity", c);
            Intent intent = new Intent(this, c);
            this.startActivity(intent);
            this.finish();
        } catch (Exception e) {
            LogUtil.e(e, "SplashActivity");
        }

    }
}
