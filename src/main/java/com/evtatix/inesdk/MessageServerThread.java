/*
 * Receives UDP datagrams on a caller-supplied socket and turns each into a numeric code and a text
 * message handed to a TunnelNotificationCallback. The creator must set server_socket, and
 * optionally _callback, before starting the thread; with no socket, run returns at once.
 */
package com.evtatix.inesdk;

import com.evtatix.inesdk.utils.InnerLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

class MessageServerThread extends Thread {
    private volatile boolean _bKeepRunning;
    public TunnelNotificationCallback _callback;
    public DatagramSocket server_socket;

    MessageServerThread() {
        this.server_socket = null;
        this._bKeepRunning = true;
        this._callback = null;
    }

    public void run() {
        // The buffer is one byte longer than the 2000 the packet may fill, so the zero written at
        // index getLength() stays in bounds.
        byte[] buffer = new byte[2001];
        DatagramPacket packet = new DatagramPacket(buffer, 2000);
        if (this.server_socket != null) {
            try {
                while (this._bKeepRunning) {
                    this.server_socket.receive(packet);
                    // Packets under 5 bytes are dropped: they need 4 code bytes plus at least one
                    // more.
                    if (packet.getLength() < 5) {
                        continue;
                    }
                    // first four bytes hold a little-endian code, the rest is a null-terminated UTF-8 message
                    int code = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8) | ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);
                    buffer[packet.getLength()] = (byte)0;
                    // Length skips the 4 code bytes and the last byte; a 10-byte packet gives a
                    // 5-byte message from bytes 4 to 8.
                    String message = new String(buffer, 4, (packet.getLength() - 4) - 1, "UTF-8");
                    if (this._callback != null) {
                        this._callback.onNotification(code, message);
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop and falls through to closing the socket.
                InnerLog.e("haha 444", e.toString());
            }
            this.server_socket.close();
        }
    }

    /**
     * The flag is checked only between packets, so a thread blocked in receive stays there until a
     * packet arrives or the socket fails.
     */
    public void kill() {
        this._bKeepRunning = false;
    }
}
