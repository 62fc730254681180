/*
 * Lazily created singleton whose init only logs, and whose login at once reports success to the
 * callback with action "101", code 200, and empty message and data.
 */
package com.ixdevel.sdk;

import com.ixdevel.mwsdk.utils.LogUtil;

public class SdkManager {
    private static SdkManager instance;

    public static SdkManager getInstance(){
        if (instance == null){
            instance = new SdkManager();
        }
        return instance;
    }

    public void init(){
        LogUtil.d("SdkManager","init");
    }

    public void login(UnitySdkCallback callback){
        LogUtil.d("SdkManager","login",callback);
        callback.onResult("101",200,"","");
    }



}
