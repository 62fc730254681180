/*
 * Robolectric tests of the launch flow: the agreement dialog on a first launch, and the splash
 * image's fade. Each test starts from TestSupport.reset(). fades() resets again before every
 * launch, so each config it sets applies to that launch alone.
 */
package com.ixdevel.mwsdk.internal;

import static com.ixdevel.sdk.TestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevel.mwsdk.ui.AgreementChecker;
import com.ixdevel.sdk.TestSupport;
import com.ixdevel.sdk.UnityExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void firstLaunchShowsTheAgreementUntilItIsAccepted() throws Exception {
        assertNotNull(UnityExample.launch());
        // On a first launch the agreement dialog is the only dialog shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        UnityExample.play("sdkInit");
        UnityExample.tap("拒绝");
        // Refusing records code 201 for entergame, followed by a cancelled exit.
        assertEquals("entergame 201 exit cancel ", result("entergame"));
        assertNotNull(UnityExample.launch());
        // A refused agreement is shown again on the next launch, which brings the count of shown
        // dialogs to 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        UnityExample.play("sdkInit");
        UnityExample.tap("同意");
        // Accepting records 200 and an exit answered ok, and stores the agreement.
        assertEquals("entergame 200 exit ok ", result("entergame"));
        assertFalse(AgreementChecker.needShowAgreement(RuntimeEnvironment.getApplication()));
        assertNotNull(UnityExample.launch());
        // Once the agreement is accepted, a further launch shows no new dialog, so the count stays
        // at 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theFadeRunsFirstOnChannels1013And1151OrWithConfigSplash1() throws Exception {
        AgreementChecker.agree(RuntimeEnvironment.getApplication());
        assertTrue(fades("channel", "channelId", 1013));
        assertTrue(fades("channel", "channelId", 1151));
        assertTrue(fades("params", "Config_Splash", "1"));
        // Config_Splash "2" on a plain channel gives no fade.
        assertFalse(fades("params", "Config_Splash", "2"));
        assertTrue(fades(HostSplash.class, "params", "Config_Splash", "1"));
    }

    /** A host whose splash layout gives its image no id: the image is the first child of the root. */
    public static class HostSplash extends SplashActivity {
        @Override
        public void setContentView(int layoutResID) {
            super.setContentView(layoutResID);
            // Clears the image's id after inflation, to mimic a host layout that gives the image
            // no id.
            findViewById(getResources().getIdentifier("ch_splash_img", "id", getPackageName())).setId(View.NO_ID);
        }
    }

    /** Launches with that config and tells whether the splash faded in before the game started. */
    private static boolean fades(String object, String key, Object value) throws Exception {
        return fades(SplashActivity.class, object, key, value);
    }

    private static boolean fades(Class<? extends Activity> type, String object, String key, Object value) throws Exception {
        TestSupport.reset();
        TestSupport.config(object, key, value);
        Activity splash = Robolectric.buildActivity(type).setup().get();
        // Taking the image as the first child of the splash layout works whether or not it has an
        // id.
        View image = ((ViewGroup) splash.findViewById(splash.getResources().getIdentifier("ch_splash_layout", "id",
                splash.getPackageName()))).getChildAt(0);
        // A fade shows up as an animation recorded on the image's shadow.
        boolean fades = !shadowOf(image).getAnimations().isEmpty();
        // Lets pending work run until the game starts, which must finish the splash.
        UnityExample.settle();
        assertTrue(splash.isFinishing());
        return fades;
    }
}
