package com.qq.e.comm.listeners;

/**
 * Stand-in for the GDT ad SDK, which is not here: told when the player's complaint about an ad went through.
 */
public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
