/*
 * Sends one update step and its version to the server's update/report endpoint without waiting for
 * the answer. The outcome is only logged: success at debug level, and failure at error level with
 * its code and message.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Tells the server a step: 1 popup, 3 install click, 4 downloaded, 5 installed launch.
 */
public class UpdateReporter {
    public static void report(final int step, final String version) {
        Params params = new Params();
        params.setUrl("update/report");
        params.setKV("step", step);
        params.setKV("version", version);
        // Nothing is retried, so a step lost to a failed request stays unreported.
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LogUtil.d("UpdateReporter", "reported", step, version);
            }

            @Override
            public void failed(int errorCode, String msg) {
                LogUtil.e("UpdateReporter", "report failed", step, version, errorCode, msg);
            }
        });
    }
}
