package com.ixdevel.mwsdk.internal.biz.http;

import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.http.okhttp.OkHttpManager;

import org.json.JSONObject;

/**
 * Requests to the channel server. A relative url such as "uc/getAccountId" is completed with the
 * server address of the config.
 */
public class HttpClient {

    public static void postGetJson(Params params, IRequestListener<JSONObject> listener) {
        if (!params.getUrl().startsWith("http")) {
            params.setUrl(InternalConfig.getInstance().getServerUrl() + params.getUrl());
        }
        OkHttpManager.getInstance().postAsync(params, listener);
    }

    /**
     * The fields as one JSON object, sent as the form field "data".
     */
    public static String getWebData(Params params) {
        return new JSONObject(params.kvs).toString();
    }
}
