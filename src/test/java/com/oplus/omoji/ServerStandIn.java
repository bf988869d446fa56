package com.oplus.omoji;

import android.content.ContentResolver;
import android.provider.Settings;

import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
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

    /**
     * Listens where the app's domain setting points. OkHttpUtil reads that setting once per
     * process (when the class loads), so a setting made by an earlier test stays in force.
     */
    public static ServerStandIn atAppDomain() throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Global.getString(resolver, DOMAIN_KEY) == null) {
            try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                Settings.Global.putString(resolver, DOMAIN_KEY, "http://127.0.0.1:" + free.getLocalPort());
            }
        }
        URI domain = URI.create(OkHttpUtil.DOMAIN_URL);
        if (!"127.0.0.1".equals(domain.getHost())) {
            throw new IllegalStateException("OkHttpUtil.DOMAIN_URL was read before the setting was made: " + OkHttpUtil.DOMAIN_URL);
        }
        return new ServerStandIn(domain.getPort());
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
