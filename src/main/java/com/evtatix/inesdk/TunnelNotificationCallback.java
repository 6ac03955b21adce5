/*
 * Receives a numeric code and its text message for each datagram MessageServerThread decodes.
 */
package com.evtatix.inesdk;

public interface TunnelNotificationCallback {
    void onNotification(int code, String msg);
}
