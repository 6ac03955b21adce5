/*
 * Keeps a foreground notification with a custom layout that both shows and controls the VPN: a
 * switch image, the selected line's name, and tap targets that broadcast actions back to this
 * service. onCreate builds the notification and registers the handler with VpnStatusNotifier.
 * showForegroundNotification is called from a startVpn command or from the binder; it registers
 * the action receiver, sets the notification_use_switch preference, and promotes the service to
 * the foreground. Taps go through VpnNotifyReceiver into handleCommandIntent, while a connection
 * passes through connectLineIfOnline, optional line measurement and a ThreadPool task into
 * startConnection. Results come back as handler messages that redraw the switch.
 */
package cc.cyleren.major.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.R;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.alienUI.lines.LineManager;
import cc.cyleren.major.alienUI.main.AlienMainActivity;
import cc.cyleren.major.alienUI.main.VpnStatusNotifier;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.entity.VpnLineName;
import cc.cyleren.major.iniResolve.IniParser;
import cc.cyleren.major.iniResolve.IneRule;
import cc.cyleren.major.iniResolve.Leaf;

import com.evtatix.inesdk.INEControler;
import com.evtatix.inesdk.sdkEntity.ConnectParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import speedin.notification.IVpnNotification;

public class VpnNotifyService extends Service  {

    /**
     * Package-visible so VpnNotifyReceiver logs under the same tag.
     */
    static final String TAG = VpnNotifyService.class.getSimpleName();

    /**
     * Value of the cmd extra sent to the main activity when a switch tap from a user who is not
     * VIP is redirected there.
     */
    public static final String CMD_START_VPN = "start_vpn";

    /**
     * When this action arrives, the notification re-reads the selected line's name.
     */
    public static final String ACTION_SELECT_LINE = "cc.speedin.international.global.select_line";
    //切换语言
    public static final String ACTION_CHANGE_SERVICE_LANGUAGE = "cc.speedin.international.global.change_service_language";
    //通知中 选择路线
    private static final String ACTION_CHANGE_LINE = "cc.speedin.international.global.change_line";

    /**
     * Broadcast by the notification's content area; on receipt the main activity is opened.
     */
    public static final String ACTION_WIDGET_TO_MAIN = "cc.speedin.international.global.widget_to_main";

    /**
     * Broadcast by the switch image; on receipt the VPN is toggled according to the controller's
     * state.
     */
    private static final String ACTION_VPN_NOTIFY = "cc.speedin.international.global.notification.vpn";

    /**
     * The builder needs this id on every version, but the channel itself is only created on
     * Android O and later, at low importance.
     */
    private static final String CHANNEL_ID = "vpn_switch";

    /**
     * SDK controller taken from the application in onCreate; its state decides both the switch
     * image and what a switch tap does.
     */
    private INEControler vpnController;
    /**
     * notify and startForeground both use this one id, so each update replaces the same
     * notification instead of adding another.
     */
    private int notificationId = 1;
    /**
     * The custom layout is changed in place by every update, and a change only shows once the
     * builder is built again and posted.
     */
    private RemoteViews notificationViews;
    /**
     * Built once in buildNotification; later calls to that method only swap its contentView.
     */
    private Notification notification;
    /**
     * Static, so it belongs to the class rather than to this instance; it holds notificationViews
     * as its content and is built into a fresh Notification on each update.
     */
    private static NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private VpnNotificationBinder binder;
    /**
     * Singleton that holds this service's handler; it is also passed as the last argument of the
     * SDK's connect call.
     */
    private VpnStatusNotifier statusHub;
    private int connectAttempts = 0;
    /**
     * One instance for the service's lifetime, so the object that showForegroundNotification
     * registers is the same one hideNotification unregisters.
     */
    private final BroadcastReceiver actionReceiver = new VpnNotifyReceiver(this);

    /**
     * Package-visible because LinePickerCallback posts to it. The Handler is created while the
     * service is constructed, so it uses that thread's looper, which for a Service is the main
     * thread.
     */
    Handler handler = new Handler(new VpnMessageCallback(this));



    /**
     * Records the switch being turned on. A user who is not VIP is not connected here: system
     * dialogs are closed so the shade collapses, and the main activity is opened with the
     * start_vpn command. A VIP user connects to the saved line, or to a measured one when none is
     * saved.
     */
    private void startVpnConnection() {
        reportClick("vpn_switch", "on");
        if (!UserSession.getInstance().isVip(this)) {
            //广播关掉系统dialog
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            Intent intent = new Intent(this, AlienMainActivity.class);
            intent.setAction("cc.speedin.international.global.main.start_vpn");
            intent.putExtra("cmd", CMD_START_VPN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            connectLineIfOnline(VpnUtils.getSelectedLine(this));
        }
    }


    /**
     * Returns the binder made in onCreate, through which a client shows or hides the notification.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 该方法在该Service第一次被创建时调用
     */
    @Override
    public void onCreate() {
        super.onCreate();
        binder = new VpnNotificationBinder();
        // The saved language is applied before any getString call below, so the channel name and
        // notification texts use it.
        VpnUtils.applyAppLanguage(this);
        VpnUtils.getStringPref(getApplicationContext(), "language", "auto");
        vpnController = AlienApplication.getInstance().getIneController();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // buildNotification needs notificationManager to create the channel on O and later, so it
        // must run after the manager is fetched.
        buildNotification(this);
    }

    /**
     * 该方法在每次启动Service时都会被调用
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an intent whose cmd extra is startVpn brings up the foreground notification; a null
        // intent is skipped.
        if (intent != null && "startVpn".equals(intent.getStringExtra("cmd"))) {
            showForegroundNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerActionReceivers(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_VPN_NOTIFY);
        intentFilter.addAction(ACTION_SELECT_LINE);
        intentFilter.addAction(ACTION_CHANGE_SERVICE_LANGUAGE);
        intentFilter.addAction(ACTION_CHANGE_LINE);
        intentFilter.addAction(ACTION_WIDGET_TO_MAIN);
        // The receiver-export flag is available from Android 13; RECEIVER_NOT_EXPORTED refuses
        // broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(actionReceiver, intentFilter);
        }
    }

    /**
     * Stores the host in AlienApplication.locale and in the select_url preference. The connection
     * then runs on a ThreadPool worker, because building its parameters may make network requests.
     */
    final void connectToLine(VpnLine line) {
        AlienApplication.locale = line.getHost(); //记录线路ip
        VpnUtils.putStringPref(this, "select_url", line.getHost());
        Logger.info(TAG, line.getHost());
        ThreadPool.execute(new LineConnectRunnable(this, line));
    }

    //显示前台通知
    private void showForegroundNotification() {
        //注册广播监听器 处理通知监听
        registerActionReceivers(this);
        //开关通知已启用
        VpnUtils.putBooleanPref(this, "notification_use_switch", true);
        // The switch image follows the controller: state 2 shows on, and every other state shows
        // off.
        if (vpnController.getINEState() == 2) {
            notificationViews.setImageViewResource(R.id.id_notify_vpn_switch, R.drawable.switch_vpn_on);
        } else {
            notificationViews.setImageViewResource(R.id.id_notify_vpn_switch, R.drawable.switch_vpn_off);
        }
        // A failing notify is swallowed so that startForeground below still runs.
        try {
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) { }
        // Using the same id keeps this notification as the service's foreground notification.
        startForeground(notificationId, notificationBuilder.build());
        // The line name is filled in last; refreshNotificationLine only does this when
        // notification_use_switch is on, and it was set true above.
        refreshNotificationLine();
    }

    private Notification buildNotification(Context context) {
        //构造自定义通知RemoteView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before any notification is posted with CHANNEL_ID; creating
            // an existing channel again does not duplicate it.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.line_notify_vpn_control_tile), NotificationManager.IMPORTANCE_LOW));
        }
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_vpn);

        //======vpn连接控制
        Intent vpnSwitchIntent = new Intent(ACTION_VPN_NOTIFY);
        // Request code 0 is shared by all three PendingIntents, yet they stay distinct because
        // intents with different actions never match as the same PendingIntent.
        PendingIntent vpnSwitchPendInt = PendingIntent.getBroadcast(context, 0, vpnSwitchIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationViews.setImageViewResource(R.id.id_notify_vpn_switch, R.drawable.switch_vpn_off);
        notificationViews.setOnClickPendingIntent(R.id.id_notify_vpn_switch, vpnSwitchPendInt);
        //===========切换线路文字
        notificationViews.setTextViewText(R.id.id_switch_line, getString(R.string.line_notify_switch));

        //===========切换线路
        Intent widgetLineIntent = new Intent(ACTION_CHANGE_LINE);
        PendingIntent widgetLinePendInt = PendingIntent.getBroadcast(context, 0, widgetLineIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationViews.setOnClickPendingIntent(R.id.id_switch_line, widgetLinePendInt);

        //===========主页面
        PendingIntent mainPendInt = PendingIntent.getBroadcast(this,0,new Intent(ACTION_WIDGET_TO_MAIN),PendingIntent.FLAG_IMMUTABLE);

        // The handler is registered under the key notification, so VPN status messages reach
        // VpnMessageCallback.
        statusHub = VpnStatusNotifier.getInstance();
        statusHub.registerHandler("notification", handler);

        // The first call builds the notification around the custom view with the content tap; on
        // later calls the existing Notification only takes the new view.
        if (notification == null) {
            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContent(notificationViews)
                    .setSmallIcon(R.drawable.notification_logo)
                    .setContentIntent(mainPendInt);
            notification = notificationBuilder.build();
        } else {
            notification.contentView = notificationViews;
        }
        return notification;
    }


    void updateNotificationState(State state) {
        // Nothing changes while the notification switch preference is off, so VPN events do not
        // bring back a notification that hideNotification removed.
        boolean useSwitch = VpnUtils.getBooleanPref(this, "notification_use_switch", false);
        if (!useSwitch) return;

        int res;
        if (State.Open == state) {
            res = R.drawable.switch_vpn_on;
        } else if (State.Close == state) {
            res = R.drawable.switch_vpn_off;
        } else {
            return;
        }
        if (notificationViews == null || notificationManager == null) {
            return;
        }
        // The upload and download texts are cleared on every switch change.
        notificationViews.setTextViewText(R.id.id_tv_notify_upload, "");
        notificationViews.setTextViewText(R.id.id_tv_notify_down, "");
        notificationViews.setImageViewResource(R.id.id_notify_vpn_switch, res);

        try {
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) { }

        // Each switch change is posted again through startForeground with the rebuilt
        // notification.
        startForeground(notificationId, notificationBuilder.build());
    }

    private void connectLineIfOnline(VpnLine line) {
        // An empty local IP address is treated as having no network, so the switch is set back to
        // off and a toast is shown. Otherwise the line, which may be null, is connected or picked.
        if (!TextUtils.isEmpty(DeviceInfo.getLocalIpAddress())) {
            connectOrPickLine(line);
        } else {
            updateNotificationState(State.Close);
            ToastUtils.showLongToast(this, this.getString(R.string.internet_error));
        }
    }

    //刷新通知线路名
    private void refreshNotificationLine() {
        boolean useSwitch = VpnUtils.getBooleanPref(this, "notification_use_switch", false);
        if (!useSwitch) return;

        // Takes the name whose language equals the current language code; if several match, the
        // last one wins, and if none match the name stays empty.
        VpnLine localeLine = VpnUtils.getSelectedLine(this);
        String lineName = "";
        if (localeLine != null) {
            List<VpnLineName> nameList = localeLine.getLineName();
            for (VpnLineName name : nameList) {
                String currLanguage = VpnUtils.getLanguageCode(this);
                if (currLanguage.equals(name.getLanguage())) {
                    lineName = name.getName();
                }
            }
        }
        if (!TextUtils.isEmpty(lineName)) {
            // Mode 1 lines get a VIP prefix; mode 1 is also what makes buildConnectParam use the
            // stored rather than the free authority.
            if (localeLine != null && localeLine.getMode() == 1) {
                lineName = "VIP " + lineName;
            }
            notificationViews.setTextViewText(R.id.id_notify_line_name, lineName);
        } else {
            // An empty name, including the case with no saved line, shows the please-choose text.
            notificationViews.setTextViewText(R.id.id_notify_line_name, this.getString(R.string.please_choose));
        }
        // Only the posted notification is refreshed here; the foreground state is left as it is.
        if(notificationManager != null) {
            try {
                notificationManager.notify(notificationId, notificationBuilder.build());
            } catch (Exception e) { }
        }
    }

    /*
    处理 通知栏智能控制 等功能点击
    1-开关vpn
    2-选择线路
    3-切换语言
    4-切换线路
    5-通知内容区域
     */
    void handleCommandIntent(Context context, Intent intent) {
        String strAction = intent.getAction();
        Logger.info(TAG, "handleCommandIntent: action = " + strAction);
        // A switch tap in state 2 disconnects and shows off, and in state 4 it shows on and starts
        // connecting. In any other state the tap is ignored.
        if (ACTION_VPN_NOTIFY.equals(strAction)) {
            //智能控制vpn
            Logger.info(TAG, "控制Vpn");
            if (vpnController.getINEState() == 2) {
                reportClick("vpn_switch", "off");
                vpnController.disconnect(context);
                updateNotificationState(State.Close);
            } else if (vpnController.getINEState() == 4) {
                // The switch shows on before the connection is known to succeed; a failure comes
                // back as a handler message that sets it off again.
                updateNotificationState(State.Open);
                startVpnConnection();
            }
        } else if (ACTION_SELECT_LINE.equalsIgnoreCase(strAction)) {
            refreshNotificationLine();
        } else if (ACTION_CHANGE_SERVICE_LANGUAGE.equalsIgnoreCase(strAction)) {
            VpnUtils.applyAppLanguage(this);
            // The preference defaults to true here, so a missing value still redraws the texts,
            // but only once every notification piece exists. refreshNotificationLine then applies
            // its own check with a default of false.
            boolean useSwitch = VpnUtils.getBooleanPref(this, "notification_use_switch", true);
            if (useSwitch && notificationManager != null && notification != null && notificationBuilder != null && notificationViews != null) {
                notificationViews.setTextViewText(R.id.id_switch_line, getString(R.string.line_notify_switch));
                refreshNotificationLine();
            }
        } else if (ACTION_CHANGE_LINE.equalsIgnoreCase(strAction)) {
            reportClick("change_line", "");
            //广播关掉系统dialog
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        } else if (ACTION_WIDGET_TO_MAIN.equalsIgnoreCase(strAction)) {
            // A tap on the content area is reported as other, and the main activity is opened in a
            // new task with anything above it cleared.
            reportClick("other", "");
                //点击通知内容区域 返回主页面
                Intent mainIntent = new Intent(this, AlienMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
        }
    }

    private void connectOrPickLine(VpnLine line) {

        // When no line is saved, LineManager measures lines and LinePickerCallback returns the
        // result as message 4097, which saves and connects the chosen line.
        if (line != null) {
            connectToLine(line);
        } else {
            LineManager.getInstance().measureAllLines(this, new LinePickerCallback(this));
        }
    }

    /**
     * Runs on a ThreadPool worker. Null parameters mean no valid authority, and message 4098 then
     * sets the switch off from the handler's thread rather than from this worker.
     */
    void startConnection(VpnLine line, Context context) {
        ConnectParam param = buildConnectParam(line, context, vpnController);
        if (param == null) {
            handler.sendEmptyMessage(4098);
            return;
        }
        // The provider picks the SDK's connect type: WS, compared without regard to case, gives 2,
        // and anything else gives 1.
        vpnController.connect(context, param, ("WS".equalsIgnoreCase(line.getProvider()) ? 2 : 1),
                this.getString(R.string.main_title), R.drawable.logo, AlienMainActivity.class.getName(),
                this.getString(R.string.ine_notify_content), this.getString(R.string.ine_notify_title), "vpn", statusHub);
    }

    /**
     * Applies the rule file and builds what the VPN SDK connects with: the authority, the line's
     * host and port, and the DNS of the rule. Null when no valid authority can be had.
     */
    public static ConnectParam buildConnectParam(VpnLine line, Context context, INEControler vpnController) {
        // The rule is applied first and its name kept, so the DNS below is read from that same
        // rule.
        String ruleName = VpnUtils.loadAndApplyRule(context, vpnController);
        ConnectParam param;
        // Mode 1 lines use the stored authority and fetch a new one from the server once if it is
        // invalid. Other lines use the free authority, or fetch fresh free parameters if it is
        // invalid.
        if (line.getMode() == 1) {
            param = LoginUtils.loadAuthorityParam(context);
            if (!LoginUtils.isAuthorityValid(param)) {
                new ServiceRequester().updateVpnAuthority(context);
                param = LoginUtils.loadAuthorityParam(context);
            }
        } else {
            param = LoginUtils.loadFreeAuthorityParam(context);
            if (!LoginUtils.isAuthorityValid(param)) {
                param = new ServiceRequester().fetchFreeConnectParam(context);
            }
        }
        // Parameters still invalid after that single retry end the attempt with null, and the
        // caller then reports 4098.
        if (!LoginUtils.isAuthorityValid(param)) {
            return null;
        }
        // Host and port come from the line, the flow limit and current flow are fixed values, and
        // both DNS and UDP are carried over TCP.
        param.setIp(line.getHost());
        param.setPort(line.getPort());
        param.setFlowLimit(999999999L);
        param.setFlowCurrent(0L);
        param.setDnsOverTcp(true);
        param.setUdpOverTcp(true);

        // A rule with a DNS leaf supplies that server as normaldns; with no rule or no leaf, a
        // fixed address is used as systemdns.
        IneRule ineRule = IniParser.loadRule(ruleName);
        String dns = null;
        if (ineRule != null) {
            Leaf leaf = ineRule.getLeaf(IneRule.KEY_DNS);
            if (leaf != null) {
                dns = leaf.getValue();
            }
        }

        //自定义dns
        if (dns == null) {
            //没有，使用默认DNS
            param.setDns("8.8.8.8");
            param.setDnsType("systemdns");
        } else {
            Logger.info(TAG, "规则文件中的dns:" + dns);
            param.setDns(dns);
            param.setDnsType("normaldns");
        }
        return param;
    }


    /**
     * The two switch images; updateNotificationState ignores any other value, including null.
     */
    enum State {
        Open,
        Close
    }


    /**
     * Binder for IVpnNotification. showNotification and hideNotification toggle the foreground
     * notification and the notification_use_switch preference that gates the other notification
     * updates.
     */
    public class VpnNotificationBinder extends IVpnNotification.Stub {

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void hideNotification() throws RemoteException {
            Logger.info(TAG, "关闭notify");
            stopForeground(true);
            // unregisterReceiver throws if the receiver is not registered, for example when hide
            // comes before any show; that exception is ignored so the preference below is still
            // cleared.
            try {
                unregisterReceiver(actionReceiver);
            } catch (Exception e) {
            }

            //开关通知关闭
            VpnUtils.putBooleanPref(VpnNotifyService.this, "notification_use_switch", false);
        }

        @Override
        public void showNotification() throws RemoteException {
            showForegroundNotification();
        }
    }

    //用户行为上报
    public void reportClick(@NonNull String clickPosition, @NonNull String clickContent) {
        Map<String, Object> map = new HashMap<>();
        //点击控件区域
        //"vpn_switch 开关" "change_line 切换线路" "other 点通知的其他位置"
        map.put("click_position", clickPosition);
        //点击开关 "on"/"off"
        map.put("click_content", clickContent);
        //主页面未启动时为true
        map.put("is_start_app", !AlienApplication.getInstance().hasMainActivity());
        AnalyticsTracker.trackSensorEvent(this, "CustomizedClick", map);
    }
}
