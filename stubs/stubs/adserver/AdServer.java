/*
 * Stand-in for the in-house ad server that com.evtatix.ad.NetUtil asks for ads (the real server
 * cannot be had here). A plain HTTP server on loopback: it answers an ad request with the ads of
 * the requested positions (unit ids) from a data file (stubs/data/ads.json) and serves the ad
 * images named there (PNG files in stubs/data/ads/) itself, so every image URL points back at it.
 * Same wire format as the app: bodies pass through VpnUtils.encryptString/decryptString.
 * The app finds it through the preference ad_sdk/ad_server_url (NetUtil.PREFS_NAME/KEY_SERVER_URL),
 * set to url().
 */
package stubs.adserver;

import cc.cyleren.major.common.util.VpnUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class AdServer {
    public static final String ADS_PATH = "/ads";
    private static final String IMG_PATH = "/img/";

    private final File dataFile;
    private final File imageDir;
    private HttpServer server;

    /** Data from stubs/data/ads.json (relative to the project folder), images from stubs/data/ads/. */
    public AdServer() {
        this(new File("stubs/data/ads.json"));
    }

    public AdServer(File dataFile) {
        this.dataFile = dataFile;
        this.imageDir = new File(dataFile.getParentFile(), "ads");
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port). */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ADS_PATH, this::handleAds);
        server.createContext(IMG_PATH, this::handleImage);
        server.start();
    }

    public synchronized int port() {
        return server.getAddress().getPort();
    }

    /** The url NetUtil posts to. */
    public String url() {
        return "http://127.0.0.1:" + port() + ADS_PATH;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Request: {positions:[unit ids], appKey, userId, os, version, mac}. Answer: {code:1, data:[one
     * entry per requested position found in the data file]}; unknown positions are left out.
     */
    private void handleAds(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            boolean gzip = "gzip".equals(exchange.getRequestURI().getQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject request = JsonParser.parseString(VpnUtils.decryptString(body, gzip, 1)).getAsJsonObject();
            Set<Integer> wanted = new HashSet<>();
            if (request.has("positions")) {
                for (JsonElement position : request.getAsJsonArray("positions")) wanted.add(position.getAsInt());
            }
            String base = "http://127.0.0.1:" + port() + IMG_PATH;
            JsonArray data = new JsonArray();
            JsonObject ads = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement element : ads.getAsJsonArray("positions")) {
                JsonObject entry = element.getAsJsonObject().deepCopy();
                if (!wanted.contains(entry.get("position").getAsInt())) continue;
                for (JsonElement content : entry.getAsJsonArray("info")) {
                    JsonObject info = content.getAsJsonObject();
                    if (!info.has("imgUrls")) continue;
                    JsonArray urls = new JsonArray();
                    for (JsonElement img : info.getAsJsonArray("imgUrls")) urls.add(base + img.getAsString());
                    info.add("imgUrls", urls);
                }
                data.add(entry);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.add("data", data);
            String encrypted = VpnUtils.encryptString(new Gson().toJson(answer), gzip, 1);
            send(exchange, 200, "application/json", encrypted.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            System.err.println("AdServer: bad ad request: " + e);
            send(exchange, 400, "text/plain", new byte[0]);
        }
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(IMG_PATH.length());
        File file = new File(imageDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
