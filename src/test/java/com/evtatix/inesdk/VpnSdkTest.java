/*
 * Drives the SDK's connect path, the rule-file parser, the notification switch screen, the
 * authority refresh service and the launcher's probe tasks against a loopback backend and line
 * servers under Robolectric. Before each test, setUp grants VPN consent, starts a fresh backend
 * and points the app's stored settings and in-memory session at it. After each test, tearDown
 * disconnects, drops the notifier handler and stops that backend; the line servers are stopped
 * only once, after the whole class. The tests observe the app through copied VpnStatusNotifier
 * messages, LineServer sessions, stored preferences and recorded analytics events, and wait on
 * them with await, which keeps the main looper turning.
 */
package com.evtatix.inesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import androidx.appcompat.widget.SwitchCompat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cc.cyleren.major.AlienSplashActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.WidgetSwitchAty;
import cc.cyleren.major.alienUI.main.VpnStatusNotifier;
import cc.cyleren.major.alienUI.probe.LineSpeedTester;
import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.database.DbUtils;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.iniResolve.IneRule;
import cc.cyleren.major.iniResolve.IniParser;
import cc.cyleren.major.iniResolve.Leaf;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.service.RefreshAuthorityInfoService;
import cc.cyleren.major.service.VpnNotifyService;
import com.evtatix.inesdk.sdkEntity.ConnectParam;
import com.net.test.common.util.Utils;
import host.Stands;
import stubs.backend.Backend;
import stubs.lineserver.LineServer;

/**
 * The VPN SDK, the notification switch, the authority refresh service and the probe tasks against
 * the stand-ins: the backend (authority, probe list), the line servers and the engine. The test
 * does the host's part: it hands each bound service its binder and delivers started services'
 * commands.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnSdkTest {
    /** Lines of stubs/data/backend/lines.json: 18001 free, 18002 VIP. */
    private static final int FREE_LINE_PORT = 18001;
    /**
     * Connecting a free authority to this port is refused with a node error in the first test.
     */
    private static final int VIP_LINE_PORT = 18002;
    /**
     * Broadcast of the notification's VPN button; the switch test sends it twice, reaching state 2
     * the first time and state 4 the second.
     */
    private static final String NOTIFY_ACTION = "cc.speedin.international.global.notification.vpn";
    /**
     * Action of the bind intent whose binder the switch test registers, so a bind carrying this
     * action reaches the created VpnNotifyService.
     */
    private static final String NOTIFY_BIND_ACTION = "cc.speedin.international.global.vpn.notification.service";
    /**
     * Real-time limit for each await, since the app's network calls to loopback run on pool
     * threads and not on the looper clock.
     */
    private static final long WAIT_MS = 20000;

    /**
     * A new instance for every test, so its base URL can differ from one test to the next.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The user has allowed this app's VPN (the system consent).
        ShadowVpnService.setPrepareResult(null);
        // Port 0 lets the system choose a free port, which the test reads back through baseUrl.
        backend = Backend.start(0);
        // Line servers are started before every test but stopped only once, in stopLineServers.
        LineServer.start();
        app = RuntimeEnvironment.getApplication();
        Stands.pointSettings(app, backend);
        // UserSession keeps the host of an earlier test's backend in memory.
        UserSession.getInstance().setDynamicHost(app, backend.baseUrl());
    }

    /**
     * Static, so it runs once after all the tests of the class.
     */
    @AfterClass
    public static void stopLineServers() {
        LineServer.stop();
    }

    @After
    public void tearDown() {
        // Ends any connection a test opened, including one left behind by a failed assertion,
        // before the next test begins.
        INEControler.getInstance(app).disconnect(app);
        // Removes the handler kept under NOTIFICATION_KEY, so it does not receive the next test's
        // status messages.
        VpnStatusNotifier.getInstance().unregisterHandler(VpnStatusNotifier.NOTIFICATION_KEY);
        backend.stop();
    }

    /**
     * Three connects, each expected to end in MSG_VPN_START_ERROR and then state 4: a free
     * authority with a replaced token on the free line, a valid free authority on the VIP line,
     * and a valid free authority on the free line while establish gives no TUN.
     */
    @Test
    public void badTokenVipLineWithFreeAuthorityAndNoTunEndInStartErrors() {
        // The controller reaches INEVpnService through bindService, so the binder must be
        // registered before the first connect.
        bindVpnService();
        INEControler controller = INEControler.getInstance(app);
        List<Message> messages = new CopyOnWriteArrayList<>();
        // Each message is copied because Android recycles the original once handleMessage returns,
        // which would otherwise clear what and arg1 in the list.
        VpnStatusNotifier.getInstance().registerHandler("vpn_sdk_test", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        });
        try {
            // A real free authority from the backend, with only its token then replaced, so the
            // token is the one thing the line can refuse.
            ConnectParam badToken = new ServiceRequester().fetchFreeConnectParam(app);
            badToken.setToken("0123456789abcdef");
            connectOn(controller, badToken, FREE_LINE_PORT);
            // The error code travels in arg1 of the start-error message.
            await(() -> startError(messages) != null, "start error for a bad token");
            assertEquals(Const.ProxyServerErrorCode.INE_PROXY_TOKEN_ERROR, startError(messages).arg1);
            await(() -> controller.getINEState() == 4, "stopped after the refusal");

            // Cleared so that startError finds this connect's error and not the one before.
            messages.clear();
            // A valid free authority, but aimed at the VIP port, so the refusal is a node error
            // and not a token error.
            connectOn(controller, new ServiceRequester().fetchFreeConnectParam(app), VIP_LINE_PORT);
            await(() -> startError(messages) != null, "start error for a VIP line");
            assertEquals(Const.ProxyServerErrorCode.INE_PROXY_NODE_ERROR, startError(messages).arg1);
            await(() -> controller.getINEState() == 4, "stopped after the refusal");
            // No message of a refused attempt may report connected.
            for (Message m : messages) {
                assertTrue(m.what != VpnStatusNotifier.MSG_VPN_CONNECTED);
            }

            // The system gives no TUN: the free line is not connected without one.
            messages.clear();
            // Static flag read by TunFromFile.establish, which then returns null; it is reset in
            // finally so later tests get a TUN again.
            Stands.TunFromFile.refused = true;
            connectOn(controller, new ServiceRequester().fetchFreeConnectParam(app), FREE_LINE_PORT);
            await(() -> startError(messages) != null, "start error without a TUN");
            await(() -> controller.getINEState() == 4, "stopped without a TUN");
            for (Message m : messages) {
                assertTrue(m.what != VpnStatusNotifier.MSG_VPN_CONNECTED);
            }
        } finally {
            Stands.TunFromFile.refused = false;
            VpnStatusNotifier.getInstance().unregisterHandler("vpn_sdk_test");
        }
    }

    @Test
    public void ruleFileShapesGiveTheDnsEntry() {
        // Rule text with a comment line, a [General] dns entry of three comma-separated fields,
        // and a [Rule] section.
        String text = "# rules\n[General]\ndns = 9.9.9.9, systemdns, udp\n[Rule]\nDOMAIN-SUFFIX,a.test,PROXY\nFINAL,PROXY";
        // The dns entry splits into address, type and transport; with "udp" as the transport,
        // isDnsOverTcp is false.
        Leaf leaf = IniParser.parse(text).getLeaf(IneRule.KEY_DNS);
        assertEquals("9.9.9.9", leaf.getDns());
        assertEquals("systemdns", leaf.getDnsType());
        assertFalse(leaf.isDnsOverTcp());
        assertEquals("9.9.9.9", IniParser.loadRule(text).getLeaf(IneRule.KEY_DNS).getValue());
        // Without a dns entry the leaf is null, and empty text parses to null rather than to an
        // empty rule set.
        assertNull(IniParser.parse("[Rule]\nFINAL,PROXY").getLeaf(IneRule.KEY_DNS));
        assertNull(IniParser.parse(""));
    }

    @Test
    public void notificationSwitchShowsAndHidesAndItsVpnButtonConnectsTheSavedLine() {
        bindVpnService();
        loginVipUser("vip.user@mail.test", "secret1");
        // The same rule text is saved in the local database under this URL, and both rule URLs of
        // the line name it.
        String ruleUrl = backend.baseUrl() + "rules/dns-test.rule";
        VpnLine line = JsonUtils.fromJson("{\"host\":\"127.0.0.1\",\"port\":" + FREE_LINE_PORT
                + ",\"mode\":0,\"provider\":\"WIFIIN\",\"os\":\"ANDROID\",\"abroad\":1,\"auto\":1,\"groupId\":1601,"
                + "\"lineName\":[{\"language\":\"en\",\"name\":\"Test 1\"},{\"language\":\"zh_cn\",\"name\":\"Test 1\"}],"
                + "\"ruleUrl\":\"" + ruleUrl + "\",\"defaultRuleUrl\":\"" + ruleUrl + "\"}", VpnLine.class);
        VpnUtils.saveSelectedLine(app, line);
        // This rule gives only an address and no type, yet the session below reports "normaldns",
        // unlike the "systemdns" parsed in ruleFileShapesGiveTheDnsEntry.
        new DbUtils(app, AppConstants.DB_PATH_FORMAT).saveRuleFile(ruleUrl,
                "[General]\ndns = 9.9.9.9\n[Rule]\nFINAL,PROXY");

        // Created here, with its binder registered for the bind action, as Android would do on
        // bindService.
        ServiceController<VpnNotifyService> notifyService = Robolectric.buildService(VpnNotifyService.class).create();
        Intent bind = new Intent(app, VpnNotifyService.class).setAction(NOTIFY_BIND_ACTION);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VpnNotifyService.class), notifyService.get().onBind(bind));
        // Starting from off, so the screen shows the switch unchecked.
        VpnUtils.putBooleanPref(app, "notification_use_switch", false);
        ActivityController<WidgetSwitchAty> screen = Robolectric.buildActivity(WidgetSwitchAty.class).setup();
        // Runs pending main-looper work, so the screen's startup state is settled before the
        // switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat notifySwitch = screen.get().findViewById(R.id.id_notify_switch);
        assertFalse(notifySwitch.isChecked());

        // Switch on: the screen starts the service with cmd startVpn, which shows the notification.
        notifySwitch.setChecked(true);
        // Robolectric only records started services; the last intent carrying cmd startVpn is
        // kept, and the test delivers it itself.
        Intent start = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if ("startVpn".equals(started.getStringExtra("cmd"))) {
                start = started;
            }
        }
        assertNotNull(start);
        // Delivered with flags 0 and start id 1.
        notifyService.withIntent(start).startCommand(0, 1);
        assertTrue(VpnUtils.getBooleanPref(app, "notification_use_switch", false));
        Notification shown = shadowOf(notifyService.get()).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals("vpn_switch", shown.getChannelId());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("vpn_switch"));

        // Its VPN button: the saved line with the rule file's DNS, then off again.
        INEControler controller = INEControler.getInstance(app);
        // Counted first, so that a session added by this connect can be told from the earlier
        // ones.
        int sessionsBefore = LineServer.sessions().size();
        app.sendBroadcast(new Intent(NOTIFY_ACTION));
        // State 2 is what the test takes as connected.
        await(() -> controller.getINEState() == 2, "connected from the notification");
        List<LineServer.Session> sessions = LineServer.sessions();
        assertTrue(sessions.size() > sessionsBefore);
        // The newest session is the one this connect made.
        LineServer.Session session = sessions.get(sessions.size() - 1);
        assertEquals(FREE_LINE_PORT, session.port());
        assertEquals("9.9.9.9", session.dns());
        assertEquals("normaldns", session.dnsType());
        // An answer starting with OK marks a session the line server accepted.
        assertTrue(session.answer().startsWith("OK"));

        app.sendBroadcast(new Intent(NOTIFY_ACTION));
        await(() -> controller.getINEState() == 4, "disconnected from the notification");

        // Switch off: the notification goes.
        notifySwitch.setChecked(false);
        assertFalse(VpnUtils.getBooleanPref(app, "notification_use_switch", true));
        // The service has left the foreground, which takes its notification away.
        assertTrue(shadowOf(notifyService.get()).isForegroundStopped());
        // Drives the screen through the rest of its lifecycle so it does not outlive the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void refreshAuthorityServiceStoresTheVipUsersAuthority() {
        login("vip.authority@mail.test", "secret1", true);
        // No valid authority is stored before the service runs, so the later await shows that the
        // service itself stored one.
        assertFalse(LoginUtils.isAuthorityValid(LoginUtils.loadAuthorityParam(app)));

        // The login of a VIP user started the service; the host delivers that start.
        Intent refresh = null;
        // Matched by component class; the last matching start is the one delivered.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null
                    && RefreshAuthorityInfoService.class.getName().equals(started.getComponent().getClassName())) {
                refresh = started;
            }
        }
        assertNotNull(refresh);
        // Built with that intent, so onStartCommand receives the extras the login put on it.
        Robolectric.buildService(RefreshAuthorityInfoService.class, refresh).create().startCommand(0, 1);
        await(() -> LoginUtils.isAuthorityValid(LoginUtils.loadAuthorityParam(app)), "vpn_authority_info stored");
        ConnectParam authority = LoginUtils.loadAuthorityParam(app);
        // The stored key and token must be ones the backend itself answers with AUTH_OK.
        assertEquals(Backend.AUTH_OK, Backend.authorityStatus(authority.getAuthKey(), authority.getToken(), true));
    }

    @Test
    public void launcherStartRunsTheBackendsProbeTasksAgainstLoopbackAndReportsThem() throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        Stands.AnalyticsEvents analytics = Stands.AnalyticsEvents.record(app);
        // The splash screen's setup sets off the probe tasks, whose results arrive as
        // NetworkProbeTask analytics events.
        Robolectric.buildActivity(AlienSplashActivity.class).setup();
        await(() -> analytics.named("NetworkProbeTask").size() >= 4, "four probe reports");
        Map<String, JSONObject> byTarget = new HashMap<>();
        for (JSONObject report : analytics.named("NetworkProbeTask")) {
            // Keyed by task id joined to task type, for example task 1 of type download gives
            // "1download"; a later report with the same key replaces an earlier one.
            byTarget.put(report.getInt("task_id") + report.getString("task_type"), report);
        }
        assertTrue(byTarget.containsKey("1tcpPing"));
        assertTrue(byTarget.get("1web").getLong("page_open_delay") >= 0);
        assertEquals(256.0, byTarget.get("1download").getDouble("download_size"), 0.01);
        // Task 1 downloads from the backend, so its URL starts with the backend's base URL.
        assertTrue(byTarget.get("1download").getString("download_url").startsWith(backend.baseUrl()));
        // The target that does not answer ends with nothing downloaded.
        assertEquals(0.0, byTarget.get("2download").getDouble("download_size"), 0.0);
        assertEquals(0.0, byTarget.get("2download").getDouble("download_speed"), 0.0);

        // Task 1 ran just now and waits out its interval; task 2, due again, still runs.
        Utils.setLongDf(app, "last_test_task_time2", 0L);
        // Reports before this count belong to the first run, so index before is the first report
        // of the second run.
        int before = analytics.named("NetworkProbeTask").size();
        LineSpeedTester.startTestTasks(app);
        await(() -> analytics.named("NetworkProbeTask").size() > before, "task 2 run again");
        JSONObject again = analytics.named("NetworkProbeTask").get(before);
        assertEquals(2, again.getInt("task_id"));
    }

    // ------------------------------------------------------------------ host's part and helpers

    /** What Android does for bindService: the VPN service, created, answers with its binder. */
    private INEVpnService bindVpnService() {
        // create runs onCreate before onBind, which is the order a bound service goes through.
        INEVpnService service = Robolectric.buildService(INEVpnService.class).create().get();
        Intent intent = new Intent(app, INEVpnService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, INEVpnService.class), service.onBind(intent));
        return service;
    }

    private void login(String account, String password, boolean vip) {
        Map<String, Object> params = new HashMap<>();
        params.put("openId", account);
        params.put("password", password);
        params.put("smsCode", "");
        params.put("loginType", "4");
        // Status 1 is the register answer the test requires before going on.
        assertEquals(1, new ServiceRequester().requestSignedService(app, ServicePath.UrlTypeEnum.Register,
                params, "register").getStatus());
        // The backend marks the account VIP between registering and logging in, which is what lets
        // loginVipUser find isVip true right after login.
        if (vip) {
            Backend.makeVip(Backend.userIdOf(account), 30);
        }
        List<Message> results = new CopyOnWriteArrayList<>();
        new ServiceRequester().requestAsyncWithArgs(app, account, password, 4, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                results.add(copy);
            }
        });
        await(() -> !results.isEmpty(), "login answer");
        // A what of 1 is the answer the test counts as success, and the session's user id must
        // then equal the backend's id for the account.
        assertEquals(1, results.get(0).what);
        assertEquals(Backend.userIdOf(account), (long) UserSession.getInstance().getUserId(app));
    }

    private void loginVipUser(String account, String password) {
        login(account, password, true);
        assertTrue(UserSession.getInstance().isVip(app));
    }

    /** Connects with the given authority to the line server on that loopback port. */
    private void connectOn(INEControler controller, ConnectParam param, int port) {
        // The address in the param is overwritten, so each connect goes to a line server on
        // loopback.
        param.setIp("127.0.0.1");
        param.setPort(port);
        // The notifier passed last is the one the test registers its handlers on, and those
        // handlers receive this connection's status messages.
        controller.connect(app, param, 1, "VPN", 0, WidgetSwitchAty.class.getName(), "c", "t", "vpn",
                VpnStatusNotifier.getInstance());
    }

    /**
     * The first start error in the list, or null if none has come yet; callers clear the list
     * before each connect.
     */
    private static Message startError(List<Message> messages) {
        for (Message m : messages) {
            if (m.what == VpnStatusNotifier.MSG_VPN_START_ERROR) {
                return m;
            }
        }
        return null;
    }

    /** Runs the main looper (as Android would) until cond holds. */
    private static void await(BooleanSupplier cond, String what) {
        // Duration.ZERO runs only the looper work already due, without moving the looper's clock,
        // so the wait is bounded by WAIT_MS of real time alone.
        Stands.waitFor(what, WAIT_MS, Duration.ZERO, cond);
    }
}
