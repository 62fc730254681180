package com.ixdevel.mwsdk.internal.biz.update;

import com.ixdevel.mwsdk.CHPlatform;

public class InternalCaller {
    private static InternalCaller instance;

    public static InternalCaller getInstance() {
        if (instance == null) instance = new InternalCaller();
        return instance;
    }

    /**
     * As the SDK exit: event 101, then the game stops.
     */
    public void sendExitListener() {
        CHPlatform.getInstance().getSdkEventManager().onExit();
    }
}
