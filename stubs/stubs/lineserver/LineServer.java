/*
 * Stand-in for the VPN line servers (what each line's host:port answers), which cannot be had
 * here. On loopback it opens, for every line in the backend stand-in's data file (lines.json),
 * the line's tunnel port, and the reachability/probe HTTP port 61002 the app uses
 * (http://host:61002 and http://host:61002/probe).
 * Tunnel: the protocol the engine stand-in (com.evtatix.inesdk.engine.IneEngine) speaks: one
 * handshake line "INE1 type=.. auth=<authKey> token=<token> dns=.. dnsType=.. dnsOverTcp=..",
 * checked with the backend stand-in's authority (Backend.authorityStatus: the pair must have
 * been issued there, and a VIP line (mode 1) needs a VIP user's authority); the answer is
 * "OK <text>" or "ERR <code> <text>" with the engine's codes (102 token error, 105 node refuses
 * the authority, 120 missing parameter). After OK every "DATA <n>" frame is echoed back.
 * Data file: stubs/data/backend/lines.json (or -Dbackend.data=DIR, or /data/backend/ on the
 * class path), as the backend stand-in reads it.
 */
package stubs.lineserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.backend.Backend;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LineServer {

    public static final int PROBE_PORT = 61002;
    private static final int PROBE_SIZE = 256 * 1024;

    public static final int CODE_TOKEN_ERROR = 102;
    public static final int CODE_NODE_ERROR = 105;
    public static final int CODE_PARAM_MISSING = 120;

    /**
     * One handshake as the line server saw it, and its answer.
     */
    public record Session(int port, String dns, String dnsType, String answer) {
    }

    private static LineServer running;

    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Session> sessions = Collections.synchronizedList(new ArrayList<>());
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "line-server");
        t.setDaemon(true);
        return t;
    });
    private HttpServer probe;

    /**
     * Opens the ports of every line in the data file and the probe port; a second call returns
     * the running server.
     */
    public static synchronized LineServer start() throws IOException {
        if (running == null) {
            LineServer server = new LineServer();
            server.open();
            running = server;
        }
        return running;
    }

    /**
     * The handshakes seen so far, oldest first.
     */
    public static List<Session> sessions() {
        LineServer server = running;
        if (server == null) {
            return Collections.emptyList();
        }
        synchronized (server.sessions) {
            return new ArrayList<>(server.sessions);
        }
    }

    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        for (ServerSocket listener : running.listeners) {
            try {
                listener.close();
            } catch (IOException ignored) {
            }
        }
        if (running.probe != null) {
            running.probe.stop(0);
        }
        running.pool.shutdownNow();
        running = null;
    }

    private void open() throws IOException {
        Map<String, Boolean> ports = new LinkedHashMap<>();
        Map<String, String> hosts = new HashMap<>();
        JsonObject data = JsonParser.parseString(text("lines.json")).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            String key = line.get("host").getAsString() + ":" + line.get("port").getAsInt();
            ports.putIfAbsent(key, line.has("mode") && line.get("mode").getAsInt() == 1);
            hosts.putIfAbsent(line.get("host").getAsString(), key);
        }
        for (Map.Entry<String, Boolean> entry : ports.entrySet()) {
            String[] hostPort = entry.getKey().split(":");
            try {
                ServerSocket listener = new ServerSocket();
                listener.setReuseAddress(true);
                listener.bind(new InetSocketAddress(InetAddress.getByName(hostPort[0]), Integer.parseInt(hostPort[1])));
                listeners.add(listener);
                boolean vip = entry.getValue();
                pool.execute(() -> accept(listener, vip));
                System.out.println("[line-server] " + entry.getKey() + (vip ? " (VIP)" : " (free)"));
            } catch (IOException e) {
                System.out.println("[line-server] cannot open " + entry.getKey() + ": " + e.getMessage());
            }
        }
        for (String host : hosts.keySet()) {
            try {
                probe = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), PROBE_PORT), 0);
                probe.setExecutor(pool);
                probe.createContext("/", this::answerProbe);
                probe.start();
                System.out.println("[line-server] probe http://" + host + ":" + PROBE_PORT + "/");
            } catch (IOException e) {
                System.out.println("[line-server] cannot open probe port " + host + ":" + PROBE_PORT + ": " + e.getMessage());
            }
            break;
        }
    }

    private void accept(ServerSocket listener, boolean vip) {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                pool.execute(() -> serve(client, listener.getLocalPort(), vip));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client, int port, boolean vip) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String hello = readLine(in);
            if (hello == null || !hello.startsWith("INE1")) {
                return;
            }
            Map<String, String> fields = new HashMap<>();
            for (String part : hello.split(" ")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    fields.put(part.substring(0, eq), part.substring(eq + 1));
                }
            }
            String authKey = fields.get("auth");
            String token = fields.get("token");
            String answer;
            if (isEmpty(authKey) || isEmpty(token)) {
                answer = "ERR " + CODE_PARAM_MISSING + " authority missing";
            } else {
                int status = Backend.authorityStatus(authKey, token, vip);
                if (status == Backend.AUTH_OK) {
                    answer = "OK connected";
                } else if (status == Backend.AUTH_NOT_VIP) {
                    answer = "ERR " + CODE_NODE_ERROR + " this line needs a VIP authority";
                } else {
                    answer = "ERR " + CODE_TOKEN_ERROR + " authority not valid";
                }
            }
            sessions.add(new Session(port, fields.get("dns"), fields.get("dnsType"), answer));
            out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            if (!answer.startsWith("OK")) {
                return;
            }
            String header;
            while ((header = readLine(in)) != null && header.startsWith("DATA ")) {
                int length = Integer.parseInt(header.substring(5).trim());
                byte[] payload = in.readNBytes(length);
                out.write(("DATA " + payload.length + "\n").getBytes(StandardCharsets.UTF_8));
                out.write(payload);
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private void answerProbe(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        int code = 200;
        if ("/".equals(path)) {
            body = "ok".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else if ("/probe".equals(path)) {
            body = new byte[PROBE_SIZE];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) i;
            }
            type = "application/octet-stream";
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            code = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                return line.toString();
            }
            line.append((char) c);
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    private static String text(String name) throws IOException {
        Path file = Paths.get(System.getProperty("backend.data", "stubs/data/backend"), name);
        if (Files.exists(file)) {
            return Files.readString(file);
        }
        try (InputStream in = LineServer.class.getResourceAsStream("/data/backend/" + name)) {
            if (in == null) {
                throw new FileNotFoundException(file.toAbsolutePath().toString());
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
