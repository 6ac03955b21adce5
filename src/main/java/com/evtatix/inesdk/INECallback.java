package com.evtatix.inesdk;

/**
 * What the SDK tells the app about a connection. Calls come on the SDK's callback thread, in the
 * order the service reported them.
 */
public interface INECallback {

    /**
     * The result of binding the VPN service: false when it could not be bound.
     */
    void bindServiceBack(boolean bound);

    /**
     * Send and receive rates as display text, about every 2 s while a connection runs.
     */
    void currentRate(String sendRate, String receiveRate);

    /**
     * Bytes sent and received since the connection started, with each currentRate.
     */
    void currentTotalTrafficData(long sent, long received);

    /**
     * A status of the remote line server, one of {@link Const.ProxyServerErrorCode}.
     */
    void proxyServerStatusChanged(int code, String msg);

    /**
     * A connect that ended before the VPN was connected; code is one of Const's start errors or a
     * refusal from {@link Const.ProxyServerErrorCode}. No status change follows it.
     */
    void vpnStartError(int code, String msg);

    /**
     * A VPN status change, one of Const's INE_VPN_* codes.
     */
    void vpnStatusChanged(int status, String msg);
}
