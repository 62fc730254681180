/*
 * Wraps the channel object of the config and reads each fact from it again on every call, without
 * copying or caching. An absent key yields an empty string from optString or 0 from optInt.
 */
package com.ixdevel.mwsdk;

import org.json.JSONObject;

/**
 * The channel's facts, read from the "channel" object of the config in the app's assets.
 */
public class ChannelInfo {
    private final JSONObject info;

    public ChannelInfo(JSONObject info) {
        this.info = info;
    }

    public String getAuthUrl() {
        return info.optString("authUrl");
    }

    public String getAppId() {
        return info.optString("appId");
    }

    public String getAppKey() {
        return info.optString("appKey");
    }

    public String getVersion() {
        return info.optString("version");
    }

    public String getSdkVersion() {
        return info.optString("sdkVersion");
    }

    public int getChannelId() {
        return info.optInt("channelId");
    }

    public String getChannelName() {
        return info.optString("channelName");
    }

    public String getChannelApplyId() {
        return info.optString("channelApplyId");
    }

    public int getMod() {
        return info.optInt("mod");
    }

    public String getBatchNumber() {
        return info.optString("batchNumber");
    }

    public int getIsSea() {
        return info.optInt("isSea");
    }

    @Override
    public String toString() {
        // Prints the whole channel object, appKey included, so logging it logs every key.
        return info.toString();
    }
}
