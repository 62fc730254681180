package com.ixdevel.mwsdk.utils;

import org.json.JSONObject;

public class JsonUtil {
    /**
     * The "data" object of a server answer, or null when it has none.
     */
    public static JSONObject getData(JSONObject json) {
        return json.optJSONObject("data");
    }
}
