/*
 * Shared HTTP client for SDK requests. One lazily created instance holds an OkHttp client with
 * 8-second connect, read and write timeouts and TLS built on the system trust store. Each call
 * turns Params into a single form field named data and posts it to the params URL, either enqueued
 * with a RequestCallback or executed on the calling thread. Synchronous replies become an
 * HttpResult whose code is the server's code or a negative local code, and getErrorMessage turns
 * network failures into numbered messages.
 */
package com.ixdevel.mwsdk.internal.biz.http.okhttp;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import chmwokhttp3.Call;
import chmwokhttp3.FormBody;
import chmwokhttp3.OkHttpClient;
import chmwokhttp3.Request;
import chmwokhttp3.Response;
import chmwokhttp3.internal.platform.Platform;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.HttpResult;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.JsonUtil;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpManager {

    /**
     * Created on the first getInstance call; the client is built once in the constructor and
     * reused for every request.
     */
    private static OkHttpManager instance;

    private OkHttpClient okHttpClient;

    private OkHttpManager() {
        initClient();
    }

    private void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        configureSsl(builder);
        builder.connectTimeout(8000, TimeUnit.MILLISECONDS);
        builder.readTimeout(8000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(8000, TimeUnit.MILLISECONDS);
        okHttpClient = builder.build();

    }

    public static OkHttpManager getInstance() {
        if (instance == null) instance = new OkHttpManager();
        return instance;
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

    private Request buildRequest(final Params params) {
        // The whole request payload comes from HttpClient.getWebData and is sent as the value of
        // the single field data.
        String data = HttpClient.getWebData(params);
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("data", data);

        LogUtil.d("getRequest data", params.getUrl(), data);

        Request.Builder builder = new Request.Builder();
        builder.url(params.getUrl());
        builder.post(formBuilder.build());

        return builder.build();
    }

    public void postAsync(Params params, final IRequestListener<JSONObject> requestBack) {
        final Request request = buildRequest(params);
        // Returns at once; the outcome is delivered through RequestCallback, which also receives
        // params.
        okHttpClient.newCall(request).enqueue(new RequestCallback(params, requestBack));
    }

    /**
     * Reads code and msg from the reply; data is extracted only when code is 200, so for other
     * codes it stays unset. Text that is not valid JSON yields code -4.
     */
    HttpResult<JSONObject> parseJsonResponse(Params params, String json) {

        HttpResult<JSONObject> result = new HttpResult<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.code = jsonObject.optInt("code");
            result.msg = jsonObject.optString("msg");

            if (result.code == 200) {
                result.data = JsonUtil.getData(jsonObject);
            }
        } catch (JSONException e) {
            LogUtil.errorLog("OkHttpManager", "postSyncJson: JSONException_" + e.getMessage()
                    + ", result_" + json);
            result.code = -4;
            result.msg = "未知错误";
        }

        return result;
    }

    /**
     * Blocks until the reply arrives or a timeout fires, so it must not run on Android's main
     * thread. Result codes: -3 for a missing or empty body, -2 for an I/O failure with a message
     * from getErrorMessage, otherwise whatever parseJsonResponse returns.
     */
    public HttpResult<JSONObject> postSync(Params params) {
        LogUtil.debugLog("OkHttpManager", "postSyncJson: url_" + params.getUrl());
        Request request = buildRequest(params);
        Call call = okHttpClient.newCall(request);
        HttpResult<JSONObject> result = new HttpResult<>();
        String json = null;

        try {
            Response response = call.execute();
            // json is assigned inside the condition only once the body exists, so it stays null in
            // the final log when the body is missing; an empty body string also gives -3.
            if (response == null || response.body() == null || TextUtils.isEmpty(json = response.body().string())) {
                result.code = -3;
                result.msg = "未知错误";
            } else {
                result = parseJsonResponse(params, json);
            }
        } catch (IOException e) {
            LogUtil.errorLog("OkHttpManager", "postSyncJson");
            result.code = -2;
            result.msg = OkHttpManager.getErrorMessage(e, null);
        }

        LogUtil.debugLog("OkHttpManager", "postSync: json_" + json + ", msg:" + result.msg);
        return result;
    }

    private void configureSsl(OkHttpClient.Builder clientBuilder) {
        SSLSocketFactory socketFactory = createSslSocketFactory();
        // The builder takes the trust manager matching the factory, which OkHttp's platform layer
        // recovers from the factory.
        clientBuilder.sslSocketFactory(socketFactory, Platform.get().trustManager(socketFactory));
        clientBuilder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                // Hostnames are checked with the platform's default verifier, the same one
                // HttpsURLConnection uses.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            }
        });
    }

    // trust managers backed by the system trust store
    private TrustManager[] createTrustManagers() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        return trustManagerFactory.getTrustManagers();
    }

    @SuppressLint("TrulyRandom")
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            // If any of the three caught exceptions is thrown, its stack trace is printed and null
            // is returned to configureSsl.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, createTrustManagers(), new SecureRandom());
            socketFactory = sc.getSocketFactory();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return socketFactory;
    }

    /**
     * Maps a failure to a user-facing message with a numbered code: 101–106 by the exception (a
     * timeout or an unknown host) or else its cause, 107/108 when only errorMsg is given, plain
     * "未知错误" when both are absent.
     */
    public static String getErrorMessage(IOException e, String errorMsg) {
        // Logs first, even when e is null.
        LogUtil.errorLog("OkHttpManager", "getExceptionMsg IOException:" + e);
        String exceptionMsg = "未知错误";

        if (e != null) {
            LogUtil.errorLog("OkHttpManager", "getExceptionMsg Message:" + e.getMessage());
            // The exception itself is classified when it is one of the three known types,
            // otherwise its cause is: an IOException wrapping an UnknownHostException gives 101,
            // one with no cause gives 106, and one wrapping any other throwable gives 105.
            Throwable cause = e instanceof UnknownHostException || e instanceof ConnectTimeoutException
                    || e instanceof SocketTimeoutException ? e : e.getCause();
            if (cause != null) {
                if (cause instanceof UnknownHostException) {
                    exceptionMsg = "您的网络可能有问题,请重试(101)";
                } else if (cause instanceof ConnectTimeoutException) {
                    exceptionMsg = "连接超时,您的网络可能有问题,请重试(102)";
                } else if (cause instanceof SocketTimeoutException) {
                    exceptionMsg = "请求超时,您的网络可能有问题,请重试(103)";
                } else {
                    exceptionMsg = "未知的网络错误, 请重试(105)";
                }
            } else {
                exceptionMsg = "未知的网络错误, 请重试(106)";
            }
        } else if (!TextUtils.isEmpty(errorMsg)) {
            LogUtil.errorLog("OkHttpManager", "Request Exception errorMsg: " + errorMsg);
            // Lower-cased in a fixed locale so matching does not depend on the device language:
            // "Java.net.SocketException" becomes lower case and contains "java", giving 107, while
            // "Server busy" gives 108.
            String msg = errorMsg.toLowerCase(Locale.ENGLISH);
            if (msg.contains("java") || msg.contains("exception")
                    || msg.contains(".net") || msg.contains("java")) {
                exceptionMsg = "未知错误, 请重试(107)";
            } else {
                exceptionMsg = "未知错误, 请重试(108)";
            }
        }

        return exceptionMsg;
    }
}
