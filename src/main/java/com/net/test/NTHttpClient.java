/*
 * Runs one HTTP/1.0 GET over a raw socket and turns its measurements into a download, web page or
 * video result. For https the socket comes from the default SSL socket factory. Each public test
 * builds a Fetch, whose start time is taken when it is constructed, calls run once and then copies
 * its fields into the result. run times DNS, connect, send, first byte and body reading in that
 * order, and all steps share one deadline. While the body arrives, readBody calls sample about
 * every 200 ms; sample records the speed and, when playRate is set, also moves a simulated player
 * forward. Failures are stored in Fetch.exception instead of being thrown, and end is set in
 * finally on every path.
 */
package com.net.test;

import com.net.test.common.util.Log;
import com.net.test.entity.SpeedTestResult;
import com.net.test.entity.VideoTestResult;
import com.net.test.entity.WebPageTestResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLSocketFactory;

/**
 * A small HTTP client for the network tests: one GET over a plain socket (TLS for https), timed
 * step by step (DNS, connect, send, first byte, receive) with the download speed sampled while
 * the body arrives. Delays are in ms, sizes in KB, speeds in KB/s.
 */
public class NTHttpClient {

    private static final String tag = "NTHttpClient";
    /**
     * Read buffer size in bytes; testHtml also uses it as the first-screen threshold (8192 bytes =
     * 8 KB).
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Minimum length of a speed sample window; a window actually lasts from this value up to the
     * time one more read takes.
     */
    private static final long SAMPLE_MS = 200;
    private static final long PAGE_TIMEOUT_MS = 10000;
    private static final long VIDEO_TIMEOUT_MS = 30000;

    public NTHttpClient() {
    }

    /**
     * Downloads url for at most timeout ms; a download cut by the timeout still gives its speed.
     */
    public static SpeedTestResult downloadTestSpeed(String url, long timeout) {
        // The result is always returned; a failure only leaves its text in the exception field and
        // zeros in the timings it never reached.
        SpeedTestResult result = new SpeedTestResult();
        result.setDownloadUrl(url);
        // screenBytes 0 turns off first-screen tracking, and playRate stays 0, so sample records
        // speeds only.
        Fetch fetch = new Fetch(url, timeout, 0);
        result.setStartTime(formatTime(fetch.start));
        fetch.run();
        result.setDnsDelay(fetch.dnsDelay);
        result.setConnectDelay(fetch.connectDelay);
        result.setSendRequestDelay(fetch.sendDelay);
        result.setFirstPackageDelay(fetch.firstPackageDelay);
        result.setReceiveResponseDelay(fetch.receiveDelay);
        // Bytes actually received, in KB with a fraction: 1536 bytes gives 1.5.
        result.setDownloadSize(fetch.bodyBytes / 1024.0);
        // Without a Content-Length this falls back to the bytes received; the integer division
        // truncates, so 1536 bytes gives 1.
        result.setFileSize((fetch.contentLength >= 0 ? fetch.contentLength : fetch.bodyBytes) / 1024);
        // The mean is taken over receiveDelay, which starts at the first response byte, so DNS,
        // connect and waiting for the server are left out.
        result.setDownloadSpeed(fetch.meanSpeed());
        result.setDownloadSpeedHight(fetch.highSpeed);
        result.setDownloadSpeedLow(fetch.lowSpeed());
        result.setEndTime(formatTime(fetch.end));
        // Seconds from Fetch construction to the end of run, such as 2500 ms giving 2.5.
        result.setTotalTime((fetch.end - fetch.start) / 1000f);
        result.setException(fetch.exception);
        Log.e(tag, result.toString());
        return result;
    }

    /**
     * Opens a page: its timings, the page open time (whole page) and the first screen time (the
     * first 8 KB of the page, or all of a smaller one).
     */
    public static WebPageTestResult testHtml(String url) {
        WebPageTestResult result = new WebPageTestResult();
        result.setUrl(url);
        // The first screen counts as reached once 8192 body bytes have arrived, or once the whole
        // body has arrived if Content-Length is smaller.
        Fetch fetch = new Fetch(url, PAGE_TIMEOUT_MS, BUFFER_SIZE);
        result.setStartTime(formatTime(fetch.start));
        fetch.run();
        result.setDnsDelay(fetch.dnsDelay);
        result.setConnectDelay(fetch.connectDelay);
        result.setSendRequestDelay(fetch.sendDelay);
        result.setFirstPackageDelay(fetch.firstPackageDelay);
        result.setReceiveResponseDelay(fetch.receiveDelay);
        // Measured from Fetch construction, so DNS and connect time are included.
        result.setPageOpenDelay(fetch.end - fetch.start);
        // If screenTime was never set (for example a short page without Content-Length, or a
        // failure), the whole run time is used.
        result.setFirstScreenDelay(fetch.screenTime > 0 ? fetch.screenTime - fetch.start : fetch.end - fetch.start);
        result.setEndTime(formatTime(fetch.end));
        Log.e(tag, result.toString());
        return result;
    }

    /**
     * Streams a video for at most 30 s as a player at freq KB/s would: playing starts once one
     * second of it is loaded, and every time the download falls behind the playing is a stall.
     */
    public static VideoTestResult testVideo2(String url, long freq) {
        VideoTestResult result = new VideoTestResult();
        result.setUrl(url);
        Fetch fetch = new Fetch(url, VIDEO_TIMEOUT_MS, 0);
        // A negative rate is clamped to 0, and 0 turns the player simulation off.
        fetch.playRate = Math.max(0, freq);
        result.setStartTime(formatTime(fetch.start));
        fetch.run();
        result.setDnsDelay(fetch.dnsDelay);
        result.setConnectDelay(fetch.connectDelay);
        result.setSendRequestDelay(fetch.sendDelay);
        result.setFirstPackageDelay(fetch.firstPackageDelay);
        result.setReceiveResponseDelay(fetch.receiveDelay);
        // Time until the simulated playback started, or the whole run if it never started.
        result.setLoadingDelay(fetch.playStart > 0 ? fetch.playStart - fetch.start : fetch.end - fetch.start);
        result.setVideoSize(formatFileSize((fetch.contentLength >= 0 ? fetch.contentLength : fetch.bodyBytes) / 1024));
        result.setDownloadSize(fetch.bodyBytes / 1024.0);
        result.setSpeedHightPeak(fetch.highSpeed);
        result.setSpeedlowPeak(fetch.lowSpeed());
        result.setSpeedMean(fetch.meanSpeed());
        result.setDownloadSpeedHight(fetch.highSpeed);
        result.setDownloadSpeedLow(fetch.lowSpeed());
        result.setDownloadSpeed(fetch.meanSpeed());
        // Number of separate stalls and their total time in ms, both reported as text.
        result.setCatonNumber(String.valueOf(fetch.stalls));
        result.setCatonTime(String.valueOf(fetch.stallTime));
        result.setEndTime(formatTime(fetch.end));
        Log.e(tag, result.toString());
        return result;
    }

    /**
     * freq is widened to long; the static test does all the work.
     */
    public VideoTestResult testVideo1(String url, int freq) {
        return testVideo2(url, freq);
    }

    /**
     * A size in KB as text, e.g. "512.00 KB", "1.50 MB".
     */
    public static String formatFileSize(long sizeKb) {
        // Locale.US keeps '.' as the decimal mark. Examples: 512 gives "512.00 KB", 1536 gives
        // "1.50 MB" and 2097152 gives "2.00 GB".
        if (sizeKb < 1024) {
            return String.format(Locale.US, "%.2f KB", (double) sizeKb);
        }
        if (sizeKb < 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB", sizeKb / 1024.0);
        }
        return String.format(Locale.US, "%.2f GB", sizeKb / (1024.0 * 1024.0));
    }

    private static String formatTime(long time) {
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe. Times are shown in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    /**
     * One timed GET. HTTP/1.0, so the body ends with the connection (or Content-Length).
     */
    private static final class Fetch {
        final String url;
        /**
         * Set at the start of run; it stays null if the URL cannot be parsed.
         */
        HtmlPage page;
        final long timeout;
        final int screenBytes;
        /**
         * Taken when the Fetch is built, so callers can format the start time before calling run.
         */
        final long start = System.currentTimeMillis();
        long end;
        long dnsDelay;
        long connectDelay;
        long sendDelay;
        long firstPackageDelay;
        long receiveDelay;
        /**
         * -1 means no Content-Length header was seen; readBody then reads until the connection
         * closes or the deadline passes.
         */
        long contentLength = -1;
        long bodyBytes;
        /**
         * 0 means the first-screen threshold has not been reached yet.
         */
        long screenTime;
        double highSpeed;
        /**
         * -1 means no sample has been taken yet; lowSpeed() reports that case as 0.
         */
        double lowSpeed = -1;
        /**
         * Stays 0 until the first response byte arrives; the timeout handler uses it to tell a
         * download cut short from a failure that came earlier.
         */
        long receiveStart;
        String exception;
        /**
         * Playback rate in KB/s; 0 means there is no player.
         */
        long playRate;
        /**
         * Stays 0 until the simulated playback starts.
         */
        long playStart;
        int stalls;
        long stallTime;
        /**
         * KB the simulated player has already consumed.
         */
        private double played;
        /**
         * True while the previous sample was a stall, so a stall that runs across several samples
         * is counted only once.
         */
        private boolean stalled;

        Fetch(String url, long timeout, int screenBytes) {
            this.url = url;
            this.timeout = timeout;
            this.screenBytes = screenBytes;
        }

        void run() {
            // One deadline covers every step, so time spent on DNS and connect reduces the time
            // left for the body.
            long deadline = start + timeout;
            Socket socket = null;
            try {
                page = new HtmlPage(url);
                long t = System.currentTimeMillis();
                InetAddress address = InetAddress.getByName(page.getServer());
                // Hands the resolved address to the page. The connect below uses that same
                // address, so resolution is done only once.
                page.setDns(page.getServer(), address);
                dnsDelay = System.currentTimeMillis() - t;

                t = System.currentTimeMillis();
                // An SSL socket starts its handshake on the first read or write, so TLS setup time
                // falls into the send and first-byte delays, not into connectDelay.
                socket = "https".equalsIgnoreCase(page.getProtocl())
                        ? SSLSocketFactory.getDefault().createSocket() : new Socket();
                socket.connect(new InetSocketAddress(address, page.getPort()), (int) remaining(deadline));
                connectDelay = System.currentTimeMillis() - t;

                t = System.currentTimeMillis();
                OutputStream out = socket.getOutputStream();
                // The port is left out of the Host header when it is 80 or 443, whatever the
                // scheme.
                String host = page.getServer() + (page.getPort() == 80 || page.getPort() == 443 ? "" : ":" + page.getPort());
                // HTTP/1.0 makes the server close the connection after the body and rules out
                // chunked encoding, which readBody does not decode.
                out.write(("GET " + page.getPath() + " HTTP/1.0\r\nHost: " + host
                        + "\r\nUser-Agent: NetTest\r\nAccept: */*\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // Measures only handing the request to the socket, not its delivery.
                long sent = System.currentTimeMillis();
                sendDelay = sent - t;

                // The read timeout is set once, to the time left at this point, and each later
                // blocking read may wait that long.
                socket.setSoTimeout((int) remaining(deadline));
                InputStream in = socket.getInputStream();
                // The first byte is read alone so firstPackageDelay can be measured; -1 means the
                // server closed the connection without answering.
                int first = in.read();
                if (first < 0) {
                    throw new IOException("no response");
                }
                receiveStart = System.currentTimeMillis();
                firstPackageDelay = receiveStart - sent;
                // The byte already consumed is passed in so it becomes part of the header.
                readHeader(first, in);
                readBody(in, deadline);
                receiveDelay = System.currentTimeMillis() - receiveStart;
            } catch (SocketTimeoutException e) {
                // A timeout after the first byte counts as a download cut short: no exception is
                // recorded, and receiveDelay runs up to now.
                if (receiveStart > 0) {
                    receiveDelay = System.currentTimeMillis() - receiveStart;
                } else {
                    exception = e.toString();
                }
            } catch (Exception e) {
                // This also catches unknown hosts, refused connections and a Content-Length that
                // is not a number.
                exception = e.toString();
                Log.e(tag, url + ": " + e);
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                // Set on every path, including failures, so all three tests can compute durations.
                end = System.currentTimeMillis();
            }
        }

        private void readHeader(int first, InputStream in) throws IOException {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            raw.write(first);
            int c;
            // Reads one byte at a time so that no body bytes are taken from the stream before
            // readBody. If the stream ends early, whatever arrived is parsed.
            while ((c = in.read()) != -1) {
                raw.write(c);
                byte[] b = raw.toByteArray();
                int n = b.length;
                if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                    break;
                }
            }
            Header header = new Header();
            // ISO-8859-1 maps each byte to exactly one char. The first line is the status line.
            String[] lines = raw.toString("ISO-8859-1").split("\r\n");
            header.setHeader("status", lines[0]);
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                // colon > 0 skips lines with no colon, or with nothing before it, such as the
                // empty pieces after the final CRLF.
                if (colon > 0) {
                    header.setHeader(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
                }
            }
            page.setHeader(header);
            String length = header.getContentLength();
            if (length == null) {
                length = header.getHeader("content-length");
            }
            if (length != null) {
                // A value that is not a number throws NumberFormatException, which run catches and
                // records as the exception.
                contentLength = Long.parseLong(length.trim());
            }
        }

        private void readBody(InputStream in, long deadline) throws IOException {
            byte[] buffer = new byte[BUFFER_SIZE];
            long sampleStart = System.currentTimeMillis();
            long sampleBytes = 0;
            int n;
            // Stops at Content-Length, at end of stream, or through the deadline check below.
            while ((contentLength < 0 || bodyBytes < contentLength) && (n = in.read(buffer)) != -1) {
                bodyBytes += n;
                sampleBytes += n;
                long now = System.currentTimeMillis();
                // Set only once. Example: a 5000-byte page with Content-Length 5000 is marked when
                // bodyBytes reaches 5000, even though the threshold is 8192.
                if (screenTime == 0 && screenBytes > 0 && (bodyBytes >= screenBytes || bodyBytes == contentLength)) {
                    screenTime = now;
                }
                // The actual elapsed time is passed in, so a window that lasted 260 ms is divided
                // by 260, not by 200.
                if (now - sampleStart >= SAMPLE_MS) {
                    sample(sampleBytes, now - sampleStart);
                    sampleStart = now;
                    sampleBytes = 0;
                }
                // The deadline is checked only after a read returns.
                if (now >= deadline) {
                    break;
                }
            }
            long now = System.currentTimeMillis();
            if (sampleBytes > 0) {
                // The final partial window is sampled too; the 1 ms floor avoids a division by
                // zero when it started in the same millisecond.
                sample(sampleBytes, Math.max(1, now - sampleStart));
            }
        }

        /**
         * One speed sample, and the player's progress over that time.
         */
        private void sample(long bytes, long ms) {
            // Speed in KB/s: 51200 bytes over 250 ms gives 50 × 1000 / 250 = 200.
            double speed = bytes / 1024.0 * 1000 / ms;
            highSpeed = Math.max(highSpeed, speed);
            lowSpeed = lowSpeed < 0 ? speed : Math.min(lowSpeed, speed);
            if (playRate <= 0) {
                return;
            }
            double loaded = bodyBytes / 1024.0;
            // Playback starts at the first sample that has at least playRate KB (one second of
            // video) loaded, or once the whole body is in; the time of that sample does not count
            // as played.
            if (playStart == 0) {
                if (loaded >= playRate || bodyBytes == contentLength) {
                    playStart = System.currentTimeMillis();
                }
                return;
            }
            // Example: with played 100, rate 100 and ms 200, wanted is 120. If 110 KB are loaded,
            // played becomes 110, this is a stall, and 200 ms are added to stallTime.
            double wanted = played + playRate * ms / 1000.0;
            if (loaded >= wanted) {
                played = wanted;
                stalled = false;
            } else {
                played = loaded;
                if (!stalled) {
                    stalls++;
                }
                stalled = true;
                stallTime += ms;
            }
        }

        double lowSpeed() {
            return lowSpeed < 0 ? 0 : lowSpeed;
        }

        double meanSpeed() {
            // Same as the per-sample formula over the whole receive time: 1048576 bytes in 2000 ms
            // gives 512 KB/s. The floor of 1 ms covers a failure before the first byte.
            long ms = receiveDelay > 0 ? receiveDelay : 1;
            return bodyBytes / 1024.0 * 1000 / ms;
        }

        private static long remaining(long deadline) {
            // Never below 1 ms, because a timeout of 0 means "wait forever" both for
            // Socket.connect and for setSoTimeout.
            return Math.max(1, deadline - System.currentTimeMillis());
        }
    }
}
