package com.ixdevel.mwsdk.internal.biz.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the channel server: its url and its fields.
 */
public class Params {
    private String url;
    final Map<String, Object> kvs = new LinkedHashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKV(String key, Object value) {
        kvs.put(key, value);
    }
}
