/*
 * Stand-in for the VPN SDK's native proxy engine (the library INEVpnService starts in place of
 * this class), which cannot be had here. Like the engine it connects to the line server given in
 * the Config (proxy:remotePort) with the authority (sitekey = authKey, extra = token), reports to
 * MessageServerThread in its datagram format (4-byte little-endian code, UTF-8 text, NUL byte;
 * codes 1 line unreachable, 2 connected, 5 connection lost, or the line server's refusal code),
 * and keeps its traffic counters in the stat file TrafficMonitorThread reads. It reads no packets
 * from the TUN: once connected it exchanges one echoed data frame a second with the line server,
 * and the counters are those real bytes.
 * Protocol (shared with stubs.lineserver.LineServer): the client sends one line
 * "INE1 type=<tcp|ws> auth=<authKey> token=<token> dns=<dns> dnsType=<type> dnsOverTcp=<bool>";
 * the server answers "OK <text>" or "ERR <code> <text>" and closes; after OK each frame is
 * "DATA <n>\n" followed by n bytes, echoed by the server.
 */
package com.evtatix.inesdk.engine;

import android.net.VpnService;

import com.evtatix.inesdk.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class IneEngine {

    public static final int CODE_CONNECTION_FAILED = 1;
    public static final int CODE_CONNECTED = 2;
    public static final int CODE_DISCONNECTED = 5;

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int FRAME_PERIOD_MS = 1000;
    private static final int FRAME_SIZE = 512;

    private final VpnService service;
    private final Config config;
    private final String dns;
    private final int messagePort;
    private final File statFile;

    private volatile boolean stopped;
    private volatile Socket socket;
    private Thread thread;

    private long sent;
    private long received;
    private long lineSent;
    private long lineReceived;

    public IneEngine(VpnService service, Config config, String dns, int messagePort, File statFile) {
        this.service = service;
        this.config = config;
        this.dns = dns;
        this.messagePort = messagePort;
        this.statFile = statFile;
    }

    public void start() {
        writeStats();
        thread = new Thread(this::run, "IneEngine");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        stopped = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void run() {
        Socket s = new Socket();
        socket = s;
        try {
            service.protect(s);
            s.connect(new InetSocketAddress(config.proxy, config.remotePort), CONNECT_TIMEOUT_MS);
        } catch (IOException | RuntimeException e) {
            report(CODE_CONNECTION_FAILED, "line server not reachable: " + e.getMessage());
            return;
        }
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            writeLine(out, "INE1 type=" + config.encMethod + " auth=" + config.sitekey + " token=" + config.extra
                    + " dns=" + dns + " dnsType=" + (config.isUdpDns ? "normaldns" : "systemdns")
                    + " dnsOverTcp=" + config.dnsOverTcp);
            String answer = readLine(in);
            if (answer == null) {
                report(CODE_DISCONNECTED, "line server closed the connection");
                return;
            }
            if (answer.startsWith("ERR ")) {
                String[] parts = answer.split(" ", 3);
                report(Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : "refused");
                return;
            }
            report(CODE_CONNECTED, answer.startsWith("OK ") ? answer.substring(3) : "connected");
            byte[] payload = new byte[FRAME_SIZE];
            while (!stopped) {
                Arrays.fill(payload, (byte) (sent & 0xff));
                writeLine(out, "DATA " + payload.length);
                out.write(payload);
                out.flush();
                countSent(payload.length);
                String header = readLine(in);
                if (header == null || !header.startsWith("DATA ")) {
                    throw new IOException("line server closed the connection");
                }
                int length = Integer.parseInt(header.substring(5).trim());
                byte[] echo = in.readNBytes(length);
                if (echo.length < length) {
                    throw new IOException("line server closed the connection");
                }
                countReceived(length);
                writeStats();
                Thread.sleep(FRAME_PERIOD_MS);
            }
        } catch (IOException | RuntimeException e) {
            if (!stopped) {
                report(CODE_DISCONNECTED, "connection lost: " + e.getMessage());
            }
        } catch (InterruptedException e) {
            // stopped
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void writeLine(OutputStream out, String line) throws IOException {
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        out.write(bytes);
        out.flush();
        synchronized (this) {
            lineSent += bytes.length;
        }
    }

    private String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            synchronized (this) {
                lineReceived++;
            }
            if (c == '\n') {
                return line.toString();
            }
            line.append((char) c);
        }
        return null;
    }

    private synchronized void countSent(int n) {
        sent += n;
        lineSent += n;
    }

    private synchronized void countReceived(int n) {
        received += n;
        lineReceived += n;
    }

    private void writeStats() {
        String line;
        synchronized (this) {
            line = sent + " " + received + " " + lineSent + " " + lineReceived + "\n";
        }
        try {
            File tmp = new File(statFile.getPath() + ".tmp");
            Files.write(tmp.toPath(), line.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), statFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            System.err.println("[engine] stat file: " + e);
        }
    }

    /**
     * One datagram to MessageServerThread: code (little-endian), text, NUL.
     */
    private void report(int code, String message) {
        if (stopped) {
            return;
        }
        byte[] text = message.getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[4 + text.length + 1];
        packet[0] = (byte) code;
        packet[1] = (byte) (code >> 8);
        packet[2] = (byte) (code >> 16);
        packet[3] = (byte) (code >> 24);
        System.arraycopy(text, 0, packet, 4, text.length);
        try (DatagramSocket out = new DatagramSocket()) {
            out.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), messagePort));
        } catch (IOException e) {
            System.err.println("[engine] report " + code + ": " + e);
        }
    }
}
