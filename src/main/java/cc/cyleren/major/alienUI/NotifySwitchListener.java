/*
 * Reads the bound flag and binder that NotifyServiceConnection writes on WidgetSwitchAty. Each on
 * or off change is reported as a CustomizedClick event through the activity.
 */
package cc.cyleren.major.alienUI;

import android.content.Intent;
import android.os.RemoteException;
import android.widget.CompoundButton;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.service.VpnNotifyService;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Shows the VPN notification control from the switch (startVpn command) or hides it
 * (hideNotification), but only once the notify service is bound.
 */
class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {
    final WidgetSwitchAty activity;

    NotifySwitchListener(WidgetSwitchAty activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.info(activity.TAG, "isbounded:"+activity.bound);
        // A change made before binding completes is not sent to the service; only the view click
        // is tracked.
        if(!activity.bound) {
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        }
        if (isChecked) {
            Logger.info(activity.TAG, "开启了");
            // Turning the switch on sends a startService intent whose cmd extra is "startVpn",
            // while turning it off calls the binder directly.
            Intent intent = new Intent(activity, VpnNotifyService.class);
            intent.putExtra("cmd", "startVpn");
            activity.startService(intent);
            activity.trackCustomClick("widget_switch", "on");
        } else {
            Logger.info(activity.TAG, "关闭了");
            try {
                activity.vpnBinder.hideNotification();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            activity.trackCustomClick("widget_switch", "off");
        }
        // Click tracking runs on both the bound and the unbound path, because the early return
        // repeats this call.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
