package com.ixdevel.mwsdk.internal;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.UserExtraData;

/**
 * Base of a channel's user module. A channel overrides what it supports; the rest does nothing.
 */
public abstract class UserAdapter {

    /**
     * Called once the permission step of init is over; the channel SDK inits from here.
     */
    public void CHMWPermissionFinish() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void setRoleInfo(UserExtraData extraData) {
    }

    public boolean isSupportMethod(CHMethod methodName) {
        return false;
    }
}
