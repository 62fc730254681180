package com.ixdevel.mwsdk.internal;

import org.json.JSONObject;

/**
 * The SDK params of the config in the app's assets (uc_appid, orientation, Config_Splash, ...).
 */
public class SDKParams {
    private final JSONObject params;

    public SDKParams(JSONObject params) {
        this.params = params;
    }

    public int getInt(String key) {
        return params.optInt(key);
    }

    public String getString(String key) {
        return params.optString(key);
    }
}
