/*
 * Checks the HTTP layer against the channel server that TestSupport starts and against one-off
 * local servers. postAsync goes through HttpClient.postGetJson and records each callback together
 * with whether it ran on the main looper, while postSync calls OkHttpManager.postSync directly and
 * returns its HttpResult. setUp forgets the OkHttpManager singleton and restarts the channel
 * server, so each test sees a fresh client. The last test feeds causes straight to
 * OkHttpManager.getErrorMessage to pin each numbered message.
 */
package com.ixdevel.mwsdk.internal.biz.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.HttpResult;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.sdk.TestSupport;
import com.ixdevel.sdk.UnityExample;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {
    /**
     * Each async callback in arrival order, as "onMain data" on success or "onMain code msg" on
     * failure. JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the callbacks, nulls OkHttpManager's static fields of its own type, and reruns
        // the Application's onCreate.
        TestSupport.reset(OkHttpManager.class);
        TestSupport.startServer();
    }

    private void postAsync(String url, String sid) {
        Params params = new Params();
        params.setUrl(url);
        params.setKV("sid", sid);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                // The leading true or false records whether the callback ran on the main looper;
                // every expected entry starts with true.
                answers.add((Looper.myLooper() == Looper.getMainLooper()) + " " + data);
            }

            @Override
            public void failed(int errorCode, String msg) {
                answers.add((Looper.myLooper() == Looper.getMainLooper()) + " " + errorCode + " " + msg);
            }
        });
        // Without settling, the looper would not deliver the callback before the next request or
        // the assertion.
        UnityExample.settle();
    }

    private static HttpResult<JSONObject> postSync(String url) {
        Params params = new Params();
        params.setUrl(url);
        params.setKV("sid", "abc");
        return OkHttpManager.getInstance().postSync(params);
    }

    /**
     * Answers every path with status 200 and this body, on a free port that the system picks (port
     * 0).
     */
    private static String serve(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 tells HttpServer that no body follows, so an empty body arrives as an
            // empty response.
            exchange.sendResponseHeaders(200, body.isEmpty() ? -1 : body.length());
            exchange.getResponseBody().write(body.getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void postAsyncAnswersOnTheMainThread() throws Exception {
        // A relative URL gets the channel server's answer, as the first expected entry shows.
        postAsync("uc/getAccountId", "abc");
        postAsync("uc/getAccountId", "");
        // An empty body gives -3 and a body that is not JSON gives -4, both with the same short
        // message.
        postAsync(serve(""), "abc");
        postAsync(serve("oops"), "abc");
        // Nothing listens on port 1, so the connection fails and the network error (105) is
        // reported as -2.
        postAsync("http://127.0.0.1:1/", "abc");
        assertEquals("[true {\"accountId\":\"uc900150983cd24fb0\"}, true 201 sid is empty, true -3 未知错误, "
                + "true -4 未知错误, true -2 未知的网络错误, 请重试(105)]", answers.toString());
    }

    @Test
    public void postSyncKeepsTheServersCodeAndMarksFailures() throws Exception {
        // This test relies on the config's serverUrl using port 18080, where TestSupport starts
        // the channel server.
        HttpResult<JSONObject> ok = postSync("http://127.0.0.1:18080/uc/getAccountId");
        assertEquals(200, ok.code);
        assertEquals("uc900150983cd24fb0", ok.data.getString("accountId"));
        HttpResult<JSONObject> refused = postSync("http://127.0.0.1:18080/uc/productSign");
        // A refusal keeps the server's own code and message and leaves data null.
        assertEquals(201 + " missing amount, cpOrderId, accountId", refused.code + " " + refused.msg);
        assertNull(refused.data);
        assertEquals(-4, postSync(serve("oops")).code);
        HttpResult<JSONObject> down = postSync("http://127.0.0.1:1/");
        assertEquals("-2 未知的网络错误, 请重试(105)", down.code + " " + down.msg);
    }

    @Test
    public void errorMessagesTellTheCause() {
        // message wraps each cause in an IOException, so the cause's type alone picks the suffix:
        // 101 for an unknown host, 102 for a connect timeout, 103 for a socket timeout, and 105
        // for any other cause.
        assertEquals("您的网络可能有问题,请重试(101)", message(new UnknownHostException()));
        assertEquals("连接超时,您的网络可能有问题,请重试(102)", message(new ConnectTimeoutException()));
        assertEquals("请求超时,您的网络可能有问题,请重试(103)", message(new SocketTimeoutException()));
        assertEquals("未知的网络错误, 请重试(105)", message(new IllegalStateException()));
        // An IOException with no cause gives 106.
        assertEquals("未知的网络错误, 请重试(106)", OkHttpManager.getErrorMessage(new IOException(), null));
        // Without an exception, the string chooses between 107 and 108. With both null, the
        // message carries no number.
        assertEquals("未知错误, 请重试(107)", OkHttpManager.getErrorMessage(null, "java.io.EOFException"));
        assertEquals("未知错误, 请重试(108)", OkHttpManager.getErrorMessage(null, "server busy"));
        assertEquals("未知错误", OkHttpManager.getErrorMessage(null, null));
    }

    private static String message(Throwable cause) {
        return OkHttpManager.getErrorMessage(new IOException(cause), null);
    }
}
