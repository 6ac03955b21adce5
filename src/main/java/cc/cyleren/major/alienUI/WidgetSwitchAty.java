/*
 * On create it builds the views, binds to VpnNotifyService with BIND_AUTO_CREATE, and sets the
 * switch from the "notification_use_switch" preference. onDestroy unbinds only while the
 * connection reports bound. The bound flag and binder are package fields: NotifyServiceConnection
 * writes them and NotifySwitchListener reads them.
 */
package cc.cyleren.major.alienUI;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.service.VpnNotifyService;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for the switch that turns the notification VPN control on or off. It binds to
 * VpnNotifyService so that the switch can hide the notification through the service's binder.
 */
public class WidgetSwitchAty extends AlienBaseActivity implements View.OnClickListener {

    private SwitchCompat notifySwitch;

    /**
     * Set true in onServiceConnected and false on a disconnect or an unbind. It guards both binder
     * use and unbindService.
     */
    boolean bound;

    VpnNotifyService.VpnNotificationBinder vpnBinder;

    ServiceConnection serviceConnection = null;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back_btn) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_widget_switch);
        // initViews attaches the checked listener before refreshSwitch sets the state, so the
        // initial setChecked(true) reaches NotifySwitchListener. Connection callbacks arrive on
        // the main thread only after onCreate returns, so bound is still false at that point and
        // only the click is tracked.
        initViews();
        refreshSwitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the service has already disconnected, bound is false and the unbind is skipped.
        if(bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    private void initViews() {
        notifySwitch = findViewById(R.id.id_notify_switch);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notifySwitch.setBackgroundColor(Color.TRANSPARENT);
        }
        notifySwitch.setOnCheckedChangeListener(new NotifySwitchListener(this));

        TextView titleLabel = findViewById(R.id.actionbar_title);
        titleLabel.setText(getString(R.string.line_notify_vpn_control_tile));
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);

        serviceConnection = new NotifyServiceConnection(this);
        Intent intent = new Intent(this, VpnNotifyService.class);
        // The action string is set on an explicit component intent, so the service class still
        // selects the target.
        intent.setAction("cc.speedin.international.global.vpn.notification.service");
        // bindService returns at once and the binder arrives later through
        // NotifyServiceConnection; the boolean result is only logged.
        boolean bindResult = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        Logger.info(TAG, "bind Result:" + bindResult);
    }

    private void refreshSwitch() {
        // The preference defaults to true when it has never been written, so a first visit shows
        // the switch on.
        boolean isChecked = VpnUtils.getBooleanPref(WidgetSwitchAty.this, "notification_use_switch", true);
        if (isChecked) {
            notifySwitch.setChecked(true);
        } else {
            notifySwitch.setChecked(false);
        }
    }

    /**
     * Sends a CustomizedClick event carrying click_position and click_content; either value may be
     * null.
     */
    public void trackCustomClick(@androidx.annotation.Nullable String clickPosition, @androidx.annotation.Nullable String clickContent) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("click_position", clickPosition);
        properties.put("click_content", clickContent);
        AnalyticsTracker.trackSensorEvent(this, "CustomizedClick", properties);
    }

}
