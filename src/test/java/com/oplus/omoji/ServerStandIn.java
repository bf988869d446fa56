package com.oplus.omoji;

import android.content.ContentResolver;
import android.provider.Settings;

import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.sun.net.httpserver.HttpServer;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server side for the service jobs, on 127.0.0.1 only: answers each path with the bytes set
 * for it (the plain {code, data} JSON the client parses, or a file) and keeps the last request
 * it got on each path.
 */
public final class ServerStandIn implements AutoCloseable {
    public static final String DOMAIN_KEY = "com.oplus.omoji.domain";

    public static final class Received {
        public final Map<String, String> headers = new ConcurrentHashMap<>();
        public String body;
    }

    private final Map<String, byte[]> mAnswers = new ConcurrentHashMap<>();
    public final Map<String, Received> received = new ConcurrentHashMap<>();
    private final HttpServer mServer;
    public final String url;

    /** The device's domain: one port on this machine for the whole run. */
    private static final int DOMAIN_PORT = freePort();

    /**
     * Sets the device's app-feature setting naming the server. OkHttpUtil reads it once per
     * process (when the class loads), so DeviceApplication sets it before the app starts.
     */
    static void setDeviceDomain(ContentResolver resolver) {
        Settings.Global.putString(resolver, DOMAIN_KEY, "http://127.0.0.1:" + DOMAIN_PORT);
    }

    /** Listens where the app's domain setting points. */
    public static ServerStandIn atAppDomain() throws IOException {
        if (!OkHttpUtil.DOMAIN_URL.equals("http://127.0.0.1:" + DOMAIN_PORT)) {
            throw new IllegalStateException("OkHttpUtil.DOMAIN_URL was read before the setting was made: " + OkHttpUtil.DOMAIN_URL);
        }
        return new ServerStandIn(DOMAIN_PORT);
    }

    private static int freePort() {
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return free.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public ServerStandIn(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Received request = new Received();
            exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
            request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            received.put(path, request);
            byte[] answer = mAnswers.get(path);
            exchange.sendResponseHeaders(answer != null ? 200 : 404, answer != null ? answer.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (answer != null) {
                    out.write(answer);
                }
            }
        });
        mServer.start();
        url = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The client's envelope: {"code":"200","data":data}, data as the JSON text given. */
    public void answerJson(String path, String data) {
        answer(path, ("{\"code\":\"200\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    public void answer(String path, byte[] bytes) {
        mAnswers.put(path, bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
