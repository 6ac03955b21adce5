package com.evtatix.inesdk;

/**
 * Codes the SDK hands to {@link INECallback}.
 */
public class Const {

    /**
     * vpnStatusChanged: 3020 plus the service state (1 connecting, 2 connected, 3 stopping,
     * 4 stopped).
     */
    public static final int INE_VPN_STATE_BASE = 3020;
    public static final int INE_VPN_STOPPED = 3024;

    /**
     * vpnStartError: the service could not be bound or did not take the call.
     */
    public static final int INE_START_ERROR = -1;
    /**
     * vpnStartError: the connect parameters carry no authority (authKey or token missing).
     */
    public static final int INE_START_AUTH_MISSING = 3004;
    /**
     * vpnStartError: the connect parameters carry no line (ip or port missing).
     */
    public static final int INE_START_LINE_MISSING = 3005;
    /**
     * vpnStartError: the user has not allowed this app to set up a VPN (VpnService.prepare).
     */
    public static final int INE_START_NOT_PREPARED = 3006;
    /**
     * vpnStartError: the service stopped before the VPN was connected (no tunnel, engine gone).
     */
    public static final int INE_START_STOPPED = 3025;

    /**
     * proxyServerStatusChanged: what the engine reports about the remote line server
     * (BaseService maps the engine's own codes to these). A refusal that ends a connect also
     * comes as vpnStartError with the same code.
     */
    public static class ProxyServerErrorCode {
        /** The line server could not be reached. */
        public static final int INE_PROXY_CONNECTION_FAILED = 3030;
        /** The line server knows no such authority key. */
        public static final int INE_PROXY_TOKEN_NOT_EXISTS = 3031;
        /** The authority has expired. */
        public static final int INE_PROXY_TOKEN_EXPIRED = 3032;
        /** The traffic allowance is used up. */
        public static final int INE_PROXY_TRAFFIC_EXCEED = 3033;
        /** The line server refused the authentication. */
        public static final int INE_PROXY_AUTH_FAILED = 3034;
        /** The line server is roaming-restricted for this client. */
        public static final int INE_PROXY_ROAMING = 3035;
        /** The connection to the line server broke. */
        public static final int INE_PROXY_DISCONNECTED = 3036;
        /** A parameter the line server needs was missing. */
        public static final int INE_PROXY_PARAM_MISSING = 3037;
        /** The line server refused the client's time stamp. */
        public static final int INE_PROXY_TIMESTAMP_ERROR = 3038;
        /** The line server refused the application id. */
        public static final int INE_PROXY_APP_ID_ERROR = 3039;
        /** The line server's database failed. */
        public static final int INE_PROXY_DB_ERROR = 3040;
        /** The token does not match the authority key. */
        public static final int INE_PROXY_TOKEN_ERROR = 3041;
        /** The line server's proxy failed. */
        public static final int INE_PROXY_PROXY_ERROR = 3042;
        /** The line server accepted the authority: the tunnel is up. */
        public static final int INE_PROXY_CONNECTED = 3043;
        /** The line (node) refuses this authority, e.g. a VIP line with a free authority. */
        public static final int INE_PROXY_NODE_ERROR = 3044;
    }
}
