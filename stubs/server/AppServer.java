package server;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Stand-in for the app's one outside server, the one the app-feature setting com.oplus.omoji.domain
 * names: the avatar cloud (/api/omoji/url, search, preSignBatch, the presigned PUT, insert, update,
 * delete) and the material server (/api/omoji/material/v1/getAll and the pack's download). An HTTP
 * server on 127.0.0.1 that answers from a folder of its own, in the client's envelope
 * {"code":"200","data":...}:
 * - url: its own address.
 * - materials/VERSION.zip: the material packs. getAll offers the newest (its version from the
 *   name, md5 and size from the file, updateType 1, the download address on this server), "[]"
 *   when there is none; the pack downloads from here.
 * - avatars/CODE/info.json: the avatars the cloud holds. search lists each with its info.json and
 *   the address of its newest stored .png; preSignBatch gives each key asked for an upload address
 *   here (avatars/KEY); a PUT stores the bytes there and a GET gives them back.
 * The bodies of url, search, insert, update and delete are encrypted for the real server's key,
 * which nobody here holds (AppSecurityUtils): this stand-in does not read them. It answers search
 * with every avatar in its folder whatever the account, and insert, update and delete with
 * {"code":"200","data":""} without storing anything, so only avatars put in its folder are listed.
 */
public class AppServer {
    private static final String TAG = "AppServer";

    private final HttpServer mServer;
    private final File mFolder;

    public AppServer(File folder) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer("/api/omoji/url", exchange -> new JsonPrimitive(url()));
        answer("/api/omoji/material/v1/getAll", exchange -> newestPack());
        answer("/api/omoji/search", exchange -> avatars());
        answer("/api/omoji/preSignBatch", this::uploadAddresses);
        answer("/api/omoji/insert", exchange -> new JsonPrimitive(""));
        answer("/api/omoji/update", exchange -> new JsonPrimitive(""));
        answer("/api/omoji/delete", exchange -> new JsonPrimitive(""));
        mServer.createContext("/", this::file);
        mServer.start();
        // Printed, not logged: the server starts before a run's log is shown.
        System.out.println(TAG + ": listening at " + url() + ", folder " + folder.getAbsolutePath());
    }

    /** Base address, without a trailing "/". */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    private interface Data {
        JsonElement of(HttpExchange exchange) throws IOException;
    }

    private void answer(String path, Data data) {
        mServer.createContext(path, exchange -> {
            Log.d(TAG, exchange.getRequestMethod() + " " + path);
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", "200");
            envelope.add("data", data.of(exchange));
            send(exchange, 200, envelope.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private JsonElement newestPack() throws IOException {
        File[] packs = new File(mFolder, "materials").listFiles((dir, name) -> name.endsWith(".zip"));
        File newest = packs == null ? null : Arrays.stream(packs)
                .max(Comparator.comparing(AppServer::version, Arrays::compare)).orElse(null);
        if (newest == null) {
            return new JsonArray();
        }
        byte[] bytes = Files.readAllBytes(newest.toPath());
        JsonObject pack = new JsonObject();
        pack.addProperty("omojiVersion", newest.getName().replace(".zip", ""));
        pack.addProperty("zipFilePath", url() + "/materials/" + newest.getName());
        pack.addProperty("md5", md5(bytes));
        pack.addProperty("size", bytes.length);
        pack.addProperty("updateType", 1);
        return pack;
    }

    private static int[] version(File pack) {
        return Arrays.stream(pack.getName().replace(".zip", "").split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement avatars() throws IOException {
        JsonArray list = new JsonArray();
        File[] codes = new File(mFolder, "avatars").listFiles(dir -> new File(dir, "info.json").exists());
        for (File code : codes == null ? new File[0] : codes) {
            JsonObject avatar = new JsonObject();
            avatar.addProperty("omojiCode", code.getName());
            avatar.addProperty("omojiInfo", new String(Files.readAllBytes(new File(code, "info.json").toPath()), StandardCharsets.UTF_8));
            try (Stream<Path> files = Files.walk(code.toPath())) {
                avatar.addProperty("omojiPicUrl", files.filter(p -> p.toString().endsWith(".png"))
                        .max(Comparator.comparingLong(p -> p.toFile().lastModified()))
                        .map(p -> url() + "/avatars/" + code.getName() + "/" + code.toPath().relativize(p).toString().replace(File.separatorChar, '/'))
                        .orElse(""));
            }
            list.add(avatar);
        }
        return list;
    }

    /** The presign request is plain JSON: [{"fileName": KEY}, ...]. */
    private JsonElement uploadAddresses(HttpExchange exchange) {
        JsonArray keys = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonArray.class);
        JsonArray addresses = new JsonArray();
        for (JsonElement key : keys) {
            JsonObject address = new JsonObject();
            address.add("fileName", key.getAsJsonObject().get("fileName"));
            address.addProperty("url", url() + "/avatars/" + key.getAsJsonObject().get("fileName").getAsString());
            addresses.add(address);
        }
        return addresses;
    }

    /** GET gives back a file of the folder, PUT stores one. */
    private void file(HttpExchange exchange) throws IOException {
        Log.d(TAG, exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        File file = new File(mFolder, exchange.getRequestURI().getPath());
        if ("PUT".equals(exchange.getRequestMethod())) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), exchange.getRequestBody().readAllBytes());
            send(exchange, 200, new byte[0]);
        } else if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // The length that a GET's body has, without the body (the JDK server leaves it out).
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
