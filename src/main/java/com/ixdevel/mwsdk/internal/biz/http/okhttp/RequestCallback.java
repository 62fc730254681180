/*
 * Built per request with its Params and listener. The HTTP layer calls onFailure or onResponse,
 * each wraps the outcome in an HttpResult, and deliver posts that result to the main thread.
 */
package com.ixdevel.mwsdk.internal.biz.http.okhttp;

import android.text.TextUtils;

import chmwokhttp3.Call;
import chmwokhttp3.Callback;
import chmwokhttp3.Response;

import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.internal.biz.http.HttpResult;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Turns an asynchronous answer into the listener's success or failure on the main thread, with the
 * codes of postSync: -2 for an I/O failure, -3 for an empty answer, -4 for bad JSON, otherwise the
 * server's code.
 */
class RequestCallback implements Callback {
    private final Params params;
    private final IRequestListener<JSONObject> listener;

    RequestCallback(Params params, IRequestListener<JSONObject> listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HttpResult<JSONObject> result = new HttpResult<>();
        result.code = -2;
        result.msg = OkHttpManager.getErrorMessage(e, null);
        deliver(result);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A missing body is treated like an empty one.
        String json = response.body() == null ? null : response.body().string();
        HttpResult<JSONObject> result = new HttpResult<>();
        if (TextUtils.isEmpty(json)) {
            result.code = -3;
            result.msg = "未知错误";
        } else {
            // For any non-empty answer, the whole result, including the server's own code, comes
            // from parseJsonResponse.
            result = OkHttpManager.getInstance().parseJsonResponse(params, json);
        }
        deliver(result);
    }

    /**
     * Posting keeps every listener call on the main thread, whichever thread the HTTP callback ran
     * on.
     */
    private void deliver(final HttpResult<JSONObject> result) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only exactly 200 counts as success, so an empty answer becomes failed(-3, ...)
                // and an I/O error becomes failed(-2, ...). On success, result.data is passed on
                // even when it is null.
                if (result.code == 200) {
                    listener.success(result.data);
                } else {
                    listener.failed(result.code, result.msg);
                }
            }
        });
    }
}
