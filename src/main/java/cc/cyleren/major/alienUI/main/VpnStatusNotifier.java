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

/**
 * Process-wide singleton that turns INE SDK callbacks into Handler messages for every registered
 * key.
 */
public class VpnStatusNotifier implements INECallback {
    public static final String NOTIFICATION_KEY = "notification";
    public static final int MSG_VPN_CONNECTED = 257;
    public static final int MSG_VPN_START_ERROR = 258;
    public static final int MSG_VPN_DISCONNECTED = 259;
    public static final int MSG_PROXY_STATUS = 260;
    static final String VPN_MAIN_KEY = "vpn_main";
    private static final String TAG = "w";
    static final int STATE_DISCONNECTED = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_ERROR = 3;
    static final int STATE_CONNECTED = 4;
    static final int ERROR_CODE_3031 = 3031;
    static final int ERROR_CODE_3032 = 3032;
    static final int ERROR_CODE_3034 = 3034;
    private static VpnStatusNotifier instance;
    private long connectedTimeMillis;
    /**
     * Keyed by caller name. Registering an existing key replaces its handler.
     */
    private Map<String, Handler> handlers = new HashMap<>();

    private VpnStatusNotifier() {
    }

    /**
     * Lazily creates the single instance. The lock is taken only while no instance exists.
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

    /**
     * Zero until the first connected status arrives. A disconnect never resets it.
     */
    public long getConnectedTime() {
        return this.connectedTimeMillis;
    }

    @Override
    public void bindServiceBack(boolean z) {
    }

    @Override
    public void currentRate(String str, String str2) {
    }

    @Override
    public void currentTotalTrafficData(long j, long j2) {
    }

    @Override
    public void proxyServerStatusChanged(int i, String str) {
        Logger.info(TAG, i + " proxyServerStatusChanged " + str);
        // Only these codes are forwarded, as MSG_PROXY_STATUS (260) with the code in arg1 and the
        // text in obj. Any other code is only logged.
        if (i == ProxyServerErrorCode.INE_PROXY_CONNECTION_FAILED || i == ERROR_CODE_3031 || i == ERROR_CODE_3032
                || i == ProxyServerErrorCode.INE_PROXY_TRAFFIC_EXCEED || i == ERROR_CODE_3034
                || i == ProxyServerErrorCode.INE_PROXY_ROAMING || i == ProxyServerErrorCode.INE_PROXY_DISCONNECTED
                || i == ProxyServerErrorCode.INE_PROXY_PROXY_ERROR || i == ProxyServerErrorCode.INE_PROXY_CONNECTED) {
            dispatchMessage(MSG_PROXY_STATUS, i, str);
        }
    }

    @Override
    public void vpnStartError(int i, String str) {
        Logger.info(TAG, i + "vpnStartError  " + str);
        // Only these start-error codes are forwarded, as MSG_VPN_START_ERROR (258) with the code
        // in arg1 and the text in obj.
        if (i == Const.INE_START_ERROR || i == Const.INE_START_AUTH_MISSING || i == Const.INE_START_LINE_MISSING
                || i == Const.INE_START_NOT_PREPARED || i == 3007 || i == 3009 || i == Const.INE_START_STOPPED || i == 3012
                || i == ProxyServerErrorCode.INE_PROXY_TOKEN_ERROR || i == ProxyServerErrorCode.INE_PROXY_NODE_ERROR) {
            dispatchMessage(MSG_VPN_START_ERROR, i, str);
        }
    }

    @Override
    public void vpnStatusChanged(int i, String str) {
        Logger.info(TAG, i + "vpnStatusChanged  " + str);
        if (i == 3022) {
            // Recorded before dispatch, so receivers of MSG_VPN_CONNECTED already see the new
            // getConnectedTime value.
            this.connectedTimeMillis = System.currentTimeMillis();
            dispatchEmptyMessage(MSG_VPN_CONNECTED);
        }
        if (i == Const.INE_VPN_STOPPED) {
            dispatchEmptyMessage(MSG_VPN_DISCONNECTED);
        }
    }

    private void dispatchMessage(int i, int i2, String str) {
        for (String str2 : this.handlers.keySet()) {
            // Empty keys and null handlers are skipped, so one bad entry does not stop delivery to
            // the others.
            if (!TextUtils.isEmpty(str2) && this.handlers.get(str2) != null) {
                Message obtainMessage = this.handlers.get(str2).obtainMessage();
                obtainMessage.what = i;
                obtainMessage.arg1 = i2;
                obtainMessage.obj = str;
                this.handlers.get(str2).sendMessage(obtainMessage);
            }
        }
    }

    private void dispatchEmptyMessage(int i) {
        for (String str : this.handlers.keySet()) {
            if (!TextUtils.isEmpty(str) && this.handlers.get(str) != null) {
                this.handlers.get(str).sendEmptyMessage(i);
            }
        }
    }

    public void registerHandler(String str, Handler handler) {
        this.handlers.put(str, handler);
    }

    public void unregisterHandler(String str) {
        // Removing an unknown key does nothing.
        this.handlers.remove(str);
    }
}
