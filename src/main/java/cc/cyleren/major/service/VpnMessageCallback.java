/*
 * Turns handler messages into changes to the service's notification switch and into line
 * connections. Message 4097 carries a line-test result from LinePickerCallback, and either saves
 * and connects the line or sets the switch off. The VPN status messages from VpnStatusNotifier set
 * the switch on or off. Message 4098, which startConnection sends when no connect parameters could
 * be built, sets it off.
 */
package cc.cyleren.major.service;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.main.VpnStatusNotifier;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.VpnLine;

import com.evtatix.inesdk.Const;

class VpnMessageCallback implements Handler.Callback {
    final VpnNotifyService service;

    VpnMessageCallback(VpnNotifyService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 4097:
                // Only status 1 with a non-null line leads to a connection. Any other result puts
                // the switch back to off, and status 0 also shows the bad-network toast.
                if (message.arg1 == 1 && message.obj != null) {
                    VpnLine line = (VpnLine) message.obj;
                    VpnUtils.saveSelectedLine(service, line);
                    service.connectToLine(line);
                } else {
                    service.updateNotificationState(VpnNotifyService.State.Close);
                    if (message.arg1 == 0) {
                        ToastUtils.showShortToastRes(service, R.string.common_bad_net);
                    }
                }
                break;
            case VpnStatusNotifier.MSG_VPN_CONNECTED:
                service.updateNotificationState(VpnNotifyService.State.Open);
                break;
            // All three labels fall through to the same check on arg1, so a start error, a
            // disconnect or a proxy status each set the switch off unless the code is the
            // proxy-connected one.
            case VpnStatusNotifier.MSG_VPN_START_ERROR:
            case VpnStatusNotifier.MSG_VPN_DISCONNECTED:
            case VpnStatusNotifier.MSG_PROXY_STATUS:
                if(message.arg1 == Const.ProxyServerErrorCode.INE_PROXY_CONNECTED){
                    //此错误码不更新通知
                    break;
                }
                service.updateNotificationState(VpnNotifyService.State.Close);
                break;
            case 4098:
                service.updateNotificationState(VpnNotifyService.State.Close);
                break;
            default:
                break;
        }
        return true;
    }
}
