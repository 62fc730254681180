package com.ixdevel.sdk;

import android.app.Application;

import com.ixdevel.mwsdk.CHPlatform;

/**
 * The game's Application: hands itself to the platform before any Activity starts, then starts the
 * GDT ad SDK.
 */
public class CHApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CHPlatform.getInstance().onAppCreate(this);
        GDTAD.onAppCreate();
    }
}
