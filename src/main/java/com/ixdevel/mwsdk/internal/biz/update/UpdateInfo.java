package com.ixdevel.mwsdk.internal.biz.update;

import com.ixdevel.mwsdk.internal.biz.InternalConfig;

import org.json.JSONObject;

/**
 * The server's answer to the update check: the newest version, its APK url and the update type
 * (1 kill, 2 forced, else optional).
 */
public class UpdateInfo {
    String version = "";
    String url = "";
    int updateType;

    public static UpdateInfo parse(JSONObject data) {
        UpdateInfo info = new UpdateInfo();
        if (data != null) {
            info.version = data.optString("version");
            info.url = data.optString("url");
            info.updateType = data.optInt("updateType");
        }
        return info;
    }

    /**
     * A version is given and it is newer than the app's.
     */
    public boolean needUpdate() {
        return version.length() > 0
                && compare(version, InternalConfig.getInstance().getChannelInfo().getSdkVersion()) > 0;
    }

    public boolean isForceUpdate() {
        return updateType == 2;
    }

    /**
     * Compares dotted versions number by number; a missing or non-numeric part counts as 0.
     */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(part(x, i), part(y, i));
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "UpdateInfo{version=" + version + ", url=" + url + ", updateType=" + updateType + "}";
    }
}
