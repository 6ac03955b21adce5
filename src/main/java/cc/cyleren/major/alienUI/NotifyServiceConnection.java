/*
 * Tracks the binding between WidgetSwitchAty and VpnNotifyService by writing the activity's bound
 * flag and binder field, which the notify switch reads before it acts.
 */
package cc.cyleren.major.alienUI;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.service.VpnNotifyService;

class NotifyServiceConnection implements ServiceConnection {
    final WidgetSwitchAty activity;
    NotifyServiceConnection(WidgetSwitchAty activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.info(activity.TAG, "----onServiceConnected----");
        activity.bound = true;
        activity.vpnBinder = (VpnNotifyService.VpnNotificationBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // vpnBinder is left set after a disconnect; the switch listener checks bound before it
        // touches the binder.
        activity.bound = false;
        Logger.info(activity.TAG, "----onServiceDisconnected----");
    }
}
