/*
 * Adapts the UserAdapter interface to the UCSdk singleton: each user call is passed straight to
 * it, and construction registers the SDK event receiver at once. isSupportMethod answers from a
 * fixed list of four methods.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;

import com.ixdevel.mwsdk.internal.UserAdapter;
import com.ixdevel.mwsdk.utils.Arrays;

public class UCUser extends UserAdapter {

    /**
     * Only these four methods are reported as supported.
     */
    CHMethod[] supportedMethods = {CHMethod.Login, CHMethod.SetRoleInfo, CHMethod.Logout, CHMethod.Exit};

    public UCUser(Activity context) {
        super();

        // Creating the object registers the receiver, which must happen before
        // CHMWPermissionFinish starts SDK initialization.
        init(context);
    }

    public void init(Activity activity) {
        UCSdk.getInstance().init(activity);
    }

    @Override
    public void setRoleInfo(UserExtraData extraData) {
        // A null extraData is ignored without reporting anything.
        if (extraData == null) {
            return;
        }

        UCSdk.getInstance().setRoleInfo(extraData);
    }

    @Override
    public void CHMWPermissionFinish() {
        // The permission-finished signal is what starts SDK initialization.
        UCSdk.getInstance().finishPermission();
    }

    @Override
    public void logout() {
        UCSdk.getInstance().logout();
    }

    @Override
    public void login() {
        UCSdk.getInstance().login();
    }

    @Override
    public void exit() {
        UCSdk.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(CHMethod methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }
}
