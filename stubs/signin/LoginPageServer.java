package signin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the account server's login page (sign-in is not rebuilt). A small HTTP server on
 * 127.0.0.1 whose page at account/sdk/login knows no account: through the SDK's JS bridge it
 * reports the login as cancelled and closes the page. Point the SDK at it with the setting
 * OPAuthAccount.KEY_SERVER_URL (system property "accountsdk.server.url") = url().
 */
public class LoginPageServer {
    private static final String LOGIN_PAGE = "<!DOCTYPE html><html><body><script>\n"
            + "JSBridge.onSyncEvent('{\"method\":\"LOGIN_CANCEL\"}');\n"
            + "JSBridge.onSyncEvent('{\"method\":\"FINISH_LOGIN_PAGE\"}');\n"
            + "</script></body></html>\n";

    private final HttpServer mServer;

    public LoginPageServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/account/sdk/login", exchange -> {
            byte[] body = LOGIN_PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    /** Base address, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }
}
