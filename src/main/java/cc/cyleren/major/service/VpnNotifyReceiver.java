/*
 * Logs every broadcast it receives and hands it to VpnNotifyService.handleCommandIntent. The
 * service registers it for the notification's switch, line and content actions and for the line
 * and language actions.
 */
package cc.cyleren.major.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.cyleren.major.common.util.Logger;

class VpnNotifyReceiver extends BroadcastReceiver {
    final VpnNotifyService service;

    VpnNotifyReceiver(VpnNotifyService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(VpnNotifyService.TAG, "onreceive" + intent.toURI());
        service.handleCommandIntent(context, intent);
    }
}
