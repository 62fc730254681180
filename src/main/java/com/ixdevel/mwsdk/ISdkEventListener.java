package com.ixdevel.mwsdk;

/**
 * The game's listener for every platform result.
 */
public interface ISdkEventListener {
    /**
     * A plain event: code names it (101 exit, 32 entergame), resultcode is 1 for yes, 0 for no.
     */
    void onResult(int code, int resultcode, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(LoginResult result);

    void onSwitchLogin(LoginResult result);

    void onLogout();

    void onPayResult(PayResult payResult);

    void onExit();
}
