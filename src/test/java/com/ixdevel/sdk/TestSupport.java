package com.ixdevel.sdk;

import com.ixdevel.mwsdk.internal.biz.InternalConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * What the tests share: the channel server of stubs/ and fresh singletons for each test.
 */
public final class TestSupport {
    private static Process server;

    /**
     * Starts the channel server on the port of the app's config, with these arguments, in place of
     * the one that a test started before.
     */
    public static void startServer(String... args) throws Exception {
        stopServer();
        int port = URI.create(new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/"
                + InternalConfig.CONFIG_FILE)), "UTF-8")).getString("serverUrl")).getPort();
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/server/channel_server.py",
                "--port", String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        server = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File("target/channel-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("the channel server did not start");
    }

    public static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** Sets a value of the app's config (in "channel" or "params") for this test. */
    public static void config(String object, String key, Object value) throws Exception {
        Field config = InternalConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        ((JSONObject) config.get(InternalConfig.getInstance())).getJSONObject(object).put(key, value);
    }

    /** The newest callback of that method, as "method code msg data", or null. */
    public static String result(String method) {
        String found = null;
        for (String result : UnityExample.results) {
            if (result.startsWith(method + " ")) {
                found = result;
            }
        }
        return found;
    }

    /**
     * Forgets the singletons and the callbacks that the last test left, as in a new process, with
     * these other singletons too.
     */
    public static void reset(Class<?>... others) throws Exception {
        UnityExample.results.clear();
        UnityExample.newProcess(others);
    }
}
