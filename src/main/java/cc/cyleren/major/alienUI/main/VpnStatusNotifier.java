/*
 * Process-wide receiver of VPN SDK callbacks that relays selected events to registered UI handlers
 * as messages. Screens register a Handler under a string key. Proxy status codes in a fixed set
 * become MSG_PROXY_STATUS, start-error codes in another set become MSG_VPN_START_ERROR, and status
 * 3022 and the SDK's stopped code become MSG_VPN_CONNECTED and MSG_VPN_DISCONNECTED. Any other
 * code is only logged. The time of the latest connected event is kept for getConnectedTime.
 */
package cc.cyleren.major.alienUI.main;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.common.util.Logger;

import com.evtatix.inesdk.Const;
import com.evtatix.inesdk.Const.ProxyServerErrorCode;
import com.evtatix.inesdk.INECallback;

import java.util.HashMap;
import java.util.Map;

public class VpnStatusNotifier implements INECallback {
    public static final String NOTIFICATION_KEY = "notification";
    public static final int MSG_VPN_CONNECTED = 257;
    public static final int MSG_VPN_START_ERROR = 258;
    public static final int MSG_VPN_DISCONNECTED = 259;
    public static final int MSG_PROXY_STATUS = 260;
    static final String VPN_MAIN_KEY = "vpn_main";
    private static final String TAG = "VpnStatusNotifier";
    static final int STATE_DISCONNECTED = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_ERROR = 3;
    static final int STATE_CONNECTED = 4;
    static final int ERROR_CODE_3031 = 3031;
    static final int ERROR_CODE_3032 = 3032;
    static final int ERROR_CODE_3034 = 3034;
    private static VpnStatusNotifier instance;
    /**
     * Stays 0 until the first connected event; afterwards it holds the wall-clock time of the
     * latest one.
     */
    private long connectedTimeMillis;
    /**
     * One handler per key; registering the same key again replaces the earlier handler.
     */
    private Map<String, Handler> handlers = new HashMap<>();

    private VpnStatusNotifier() {
    }

    /**
     * Creates the instance lazily on first use; the private constructor leaves this as the only
     * way to get one.
     */
    public static VpnStatusNotifier getInstance() {
        if (instance == null) {
            synchronized (VpnStatusNotifier.class) {
                if (instance == null) {
                    instance = new VpnStatusNotifier();
                }
            }
        }
        return instance;
    }

    public long getConnectedTime() {
        return this.connectedTimeMillis;
    }

    /**
     * This callback and the two below are accepted and ignored.
     */
    @Override
    public void bindServiceBack(boolean bound) {
    }

    @Override
    public void currentRate(String sendRate, String receiveRate) {
    }

    @Override
    public void currentTotalTrafficData(long sent, long received) {
    }

    @Override
    public void proxyServerStatusChanged(int code, String msg) {
        Logger.info(TAG, code + " proxyServerStatusChanged " + msg);
        // Codes 3031, 3032 and 3034 are relayed alongside the SDK's named proxy codes; each
        // handler gets the code in arg1 and the text in obj.
        if (code == ProxyServerErrorCode.INE_PROXY_CONNECTION_FAILED || code == ERROR_CODE_3031 || code == ERROR_CODE_3032
                || code == ProxyServerErrorCode.INE_PROXY_TRAFFIC_EXCEED || code == ERROR_CODE_3034
                || code == ProxyServerErrorCode.INE_PROXY_ROAMING || code == ProxyServerErrorCode.INE_PROXY_DISCONNECTED
                || code == ProxyServerErrorCode.INE_PROXY_PROXY_ERROR || code == ProxyServerErrorCode.INE_PROXY_CONNECTED) {
            dispatchMessage(MSG_PROXY_STATUS, code, msg);
        }
    }

    @Override
    public void vpnStartError(int code, String msg) {
        Logger.info(TAG, code + "vpnStartError  " + msg);
        // Only the listed codes, including the bare 3007, 3009 and 3012, reach handlers; other
        // start errors are only logged.
        if (code == Const.INE_START_ERROR || code == Const.INE_START_AUTH_MISSING || code == Const.INE_START_LINE_MISSING
                || code == Const.INE_START_NOT_PREPARED || code == 3007 || code == 3009 || code == Const.INE_START_STOPPED || code == 3012
                || code == ProxyServerErrorCode.INE_PROXY_TOKEN_ERROR || code == ProxyServerErrorCode.INE_PROXY_NODE_ERROR) {
            dispatchMessage(MSG_VPN_START_ERROR, code, msg);
        }
    }

    @Override
    public void vpnStatusChanged(int code, String msg) {
        Logger.info(TAG, code + "vpnStatusChanged  " + msg);
        // The time is stored before dispatch, so a handler that reads getConnectedTime when the
        // message arrives sees the new value.
        if (code == 3022) {
            this.connectedTimeMillis = System.currentTimeMillis();
            dispatchEmptyMessage(MSG_VPN_CONNECTED);
        }
        // A separate check rather than else-if; both codes cannot match the same call unless they
        // are equal.
        if (code == Const.INE_VPN_STOPPED) {
            dispatchEmptyMessage(MSG_VPN_DISCONNECTED);
        }
    }

    private void dispatchMessage(int what, int arg1, String text) {
        // Entries with an empty key or a null handler are skipped. Each handler gets its own
        // Message, because one Message can be queued only once.
        for (String key : this.handlers.keySet()) {
            if (!TextUtils.isEmpty(key) && this.handlers.get(key) != null) {
                Message message = this.handlers.get(key).obtainMessage();
                message.what = what;
                message.arg1 = arg1;
                message.obj = text;
                this.handlers.get(key).sendMessage(message);
            }
        }
    }

    private void dispatchEmptyMessage(int what) {
        for (String key : this.handlers.keySet()) {
            if (!TextUtils.isEmpty(key) && this.handlers.get(key) != null) {
                // Only what is set; arg1 and obj carry nothing for connected and disconnected.
                this.handlers.get(key).sendEmptyMessage(what);
            }
        }
    }

    public void registerHandler(String key, Handler handler) {
        this.handlers.put(key, handler);
    }

    public void unregisterHandler(String key) {
        // Removing a key that was never registered changes nothing.
        this.handlers.remove(key);
    }
}
