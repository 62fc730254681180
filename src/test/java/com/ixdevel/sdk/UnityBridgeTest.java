/*
 * Plays Unity's calls through UnityExample.play on the launched game activity and checks the
 * newest callback of each method through TestSupport.result, together with the state left on the
 * UCGameSdk singleton. setUp resets singletons and callbacks, restarts the channel server, records
 * the agreement as accepted and launches the game, so every test begins before sdkInit. The
 * channel server answers logins and signs payments, so stopping it or omitting order fields
 * changes the callbacks.
 */
package com.ixdevel.sdk;

import static com.ixdevel.sdk.TestSupport.result;
import static com.ixdevel.sdk.UnityExample.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import cn.uc.gamesdk.UCGameSdk;

import com.ixdevel.mwsdk.ui.AgreementChecker;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * Unity's calls on the UC channel, made as Unity makes them, on the game activity that the launch
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    /**
     * Role data as Unity sends it, with the level as a string; the UC side receives it as a long.
     */
    private static final String ROLE = "{\"ROLE_ID\":\"r1\",\"ROLE_NAME\":\"hero\",\"ROLE_LEVEL\":\"12\",\"SERVER_ID\":\"s1\",\"SERVER_NAME\":\"one\"}";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
        // The agreement is recorded before launch, so the launch reaches the game activity.
        AgreementChecker.agree(RuntimeEnvironment.getApplication());
        UnityExample.launch();
    }

    @Test
    public void initAnswersTheChannelInfoAndTurnsOnLogoutAndExit() throws Exception {
        // Before init, exit is not supported (0). After init, logout and exit report 1 while pay
        // stays at 0.
        assertEquals(0, UnityExample.game.isSupported("sdkExit"));
        play("sdkInit");
        // Passing the callback as the assertion message shows the actual text when the match
        // fails.
        assertTrue(result("init"), result("init").matches("init 200  \\{.*\"channelId\":1004.*"));
        assertEquals(1, UnityExample.game.isSupported("sdkLogout"));
        assertEquals(1, UnityExample.game.isSupported("sdkExit"));
        assertEquals(0, UnityExample.game.isSupported("sdkPay"));
    }

    @Test
    public void afterAFailedInitExitAsksWithTheGamesOwnDialog() throws Exception {
        // A uc_appid of 0 makes init fail with 201, and exit then falls back to the game's own
        // confirmation dialog.
        TestSupport.config("params", "uc_appid", 0);
        play("sdkInit");
        assertTrue(result("init"), result("init").startsWith("init 201 invalid game id {"));
        play("sdkExit");
        UnityExample.tap("取消");
        assertEquals("exit 201 exit cancel ", result("exit"));
        // Cancelling answers 201 and leaves the process alive. Confirming answers 200 and kills
        // it.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        play("sdkExit");
        UnityExample.tap("确定");
        assertEquals("exit 200 exit ok ", result("exit"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payIsSignedForTheAccountThatTheLoginStored() throws Exception {
        play("sdkInit");
        play("sdkPay {\"PRICE\":600,\"ORDER_ID\":\"order-1\"}");
        // Before a login has stored an account, signing fails on the missing accountId.
        assertEquals("pay 201 missing accountId ", result("pay"));
        play("sdkLogin");
        assertTrue(result("login"), result("login").matches("login 200  \\{\"userId\":\"uc[0-9a-f]{16}\",\"regType\":\"ixdevel\"\\}"));
        play("sdkPay {\"PRICE\":600,\"ORDER_ID\":\"order-1\",\"PAY_EXTRA\":\"x\"}");
        // Signing succeeds, but UC has not been paid, so pay ends with 201 "pay finished".
        assertEquals("pay 201 pay finished ", result("pay"));
        play("sdkPay {\"PRICE\":600,\"PAY_EXTRA\":\"x\"}");
        assertEquals("pay 201 missing cpOrderId ", result("pay"));
        play("sdkPay {oops");
        // Malformed JSON adds no pay callback, so the count stays at three.
        assertEquals(3, UnityExample.results.stream().filter(r -> r.startsWith("pay ")).count());
        // Once UC is marked paid, the callback carries both the game's order id and UC's order id.
        UCGameSdk.defaultSdk().setPaid(true);
        play("sdkPay {\"PRICE\":1200,\"ORDER_ID\":\"order-2\",\"PAY_EXTRA\":\"y\"}");
        assertEquals("pay 200 success {\"cpOrder\":\"order-2\",\"sdkOrder\":\"uc-order-2\"}", result("pay"));
    }

    @Test
    public void loginFailsWhenTheServerCannotBeReached() throws Exception {
        TestSupport.stopServer();
        play("sdkInit");
        play("sdkLogin");
        // With the server stopped, login verification fails with the network error code -2.
        assertTrue(result("login"), result("login").startsWith("login -2 "));
    }

    @Test
    public void accountSwitchLogsOutAndTheNextLoginVerifiesTheNewSid() throws Exception {
        play("sdkInit");
        play("sdkLogin");
        String first = result("login");
        // Switching accounts in UC first produces a logout callback.
        play("ucSwitchAccount");
        assertEquals("logout 200  ", result("logout"));
        play("sdkLogin");
        assertNotEquals(first, result("login"));
        String accountId = UCGameSdk.defaultSdk().switchAccountAnswer.get("account_id").toString();
        // The new login's userId equals the account_id that UC handed out on the switch.
        assertEquals("login 200  {\"userId\":\"" + accountId + "\",\"regType\":\"ixdevel\"}", result("login"));
        assertEquals(true, UCGameSdk.defaultSdk().switchAccountAnswer.get("success"));
    }

    @Test
    public void roleDataAndEventsReachUc() throws Exception {
        play("sdkInit");
        play("sdkSetRoleData " + ROLE);
        assertEquals("r1", UCGameSdk.defaultSdk().roleData.get("roleId"));
        // The string level "12" arrives as 12L.
        assertEquals(12L, UCGameSdk.defaultSdk().roleData.get("roleLevel"));
        assertEquals("one", UCGameSdk.defaultSdk().roleData.get("zoneName"));
        play("sdkPostJsonEvent levelUp " + ROLE.replace("\"12\"", "\"13\""));
        assertEquals(13L, UCGameSdk.defaultSdk().roleData.get("roleLevel"));
        // Malformed role data is ignored, so the level from the levelUp event stays.
        play("sdkSetRoleData {oops");
        assertEquals(13L, UCGameSdk.defaultSdk().roleData.get("roleLevel"));
    }

    @Test
    public void logoutAndTheSdkExitEndTheGame() throws Exception {
        play("sdkInit");
        play("sdkLogout");
        assertEquals("logout 200  ", result("logout"));
        play("sdkExit");
        assertEquals("exit 200 exit ok ", result("exit"));
        // A successful SDK exit both finishes the activity and kills the process.
        assertTrue(UnityExample.game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void specialMethodAnswersWithTheEchoedRequest() throws Exception {
        play("sdkInit");
        play("sdkSpecialMethod openForum {\"a\":1}");
        // The unsupported method is echoed back with its param as a JSON string.
        assertEquals("specialMethod 201 not supported: openForum {\"method\":\"openForum\",\"param\":\"{\\\"a\\\":1}\"}",
                result("specialMethod"));
    }

    @Test
    public void sendMessageToUnityAndSdkManagerLogin() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured because this call only prints the Unity message. Restoring it in
        // finally keeps later output visible.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            play("SendMessageToUnity");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("UnitySendMessage CHGameObject.getMsgFromAndroid(msssggg)"));
        play("SdkManager.login");
        // SdkManager.login answers under the method name "101".
        assertEquals("101 200  ", result("101"));
    }
}
