/*
 * Robolectric tests that use the real app screens as a user would, against a local backend, local
 * line servers and the VPN service. The backend is started once and kept for the whole class,
 * while the line servers are started before each test. setUp gives each test a new device id, so
 * every test makes its own guest account, and tearDown disconnects the VPN and clears the app
 * singletons through reflection. Waits run the main looper in steps until a condition holds, while
 * the app's own threads answer in real time. Helpers open the main screen through the splash,
 * grant VPN consent and find list rows by their visible text.
 */
package cc.cyleren.major;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.alienUI.AlienWebActivity;
import cc.cyleren.major.alienUI.SettingsActivity;
import cc.cyleren.major.alienUI.lines.LineManager;
import cc.cyleren.major.alienUI.main.AlienMainActivity;
import cc.cyleren.major.alienUI.main.VpnStatusNotifier;
import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.alienUI.user.AlienLogInActivity;
import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.view.sweetalert.CommonDlg;
import cc.cyleren.major.view.sweetalert.MainTabDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.evtatix.inesdk.INEControler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Stands;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import stubs.backend.Backend;
import stubs.lineserver.LineServer;

/**
 * The app's start, the main screen, deep links, push taps and the token-expired dialog,
 * driven as a user would against the stand-ins on loopback: the backend (stubs/stubs/backend), the
 * line servers (stubs/stubs/lineserver) and the VPN engine stand-in the VPN service starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Shared by all tests in the class; started on the first setUp and stopped in stopStandIns.
     */
    private static Backend backend;
    /**
     * Incremented for each test, which gives each test its own device id and therefore its own
     * guest account.
     */
    private static int device;
    private Application app;
    /**
     * Kept so a test can drive the first main screen's lifecycle by hand.
     */
    private ActivityController<AlienMainActivity> mainScreen;

    @BeforeClass
    public static void bindRealServices() {
        // The VPN SDK binds its VpnService; Robolectric then creates and binds the real one.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void stopStandIns() {
        // Cleared so this setting does not carry over to other test classes.
        System.clearProperty("robolectric.bindRealServices");
        LineServer.stop();
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    @Before
    public void setUp() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
        }
        // Line servers are started before each test, and stopped once after the whole class.
        LineServer.start();
        app = RuntimeEnvironment.getApplication();
        // Clears the saved session so the test begins with no user.
        resetStatic(UserSession.class, "instance", null);
        // The guest account is built from the device id (LoginManager.buildLoginAccount).
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "maindevice" + (++device));
        // Points the app's API calls at the local backend.
        UserSession.getInstance().setDynamicHost(app, backend.baseUrl());
    }

    /**
     * The app's singletons live as long as the class loader, which Robolectric keeps between
     * tests: each test starts them afresh, as a new process would.
     */
    @After
    public void tearDown() throws Exception {
        // Disconnects the VPN so the next test starts disconnected.
        AlienApplication.getInstance().getIneController().disconnect(app);
        // Resets the advertised version, so only the version test sees a newer one.
        Backend.setLatestVersion("0");
        AlienApplication.enabled = false;
        AppConstants.DB_PATH_FORMAT = "%s/databases/alien_app.db";
        // LineManager gets a new instance, while the other singletons are set to null.
        resetStatic(LineManager.class, "INSTANCE", new LineManager());
        resetStatic(VpnStatusNotifier.class, "instance", null);
        resetStatic(LoginManager.class, "instance", null);
        resetStatic(INEControler.class, "instance", null);
    }

    @Test
    public void startShowsSplashThenMainWithTheLinesAndMakesAGuestAccount() throws Exception {
        AlienMainActivity main = openMainThroughSplash();
        // The guest's server id is found by the email built from this test's device id.
        long guest = Backend.userIdOf("maindevice" + device + "@guest.example");
        assertTrue("guest account on the server", guest > 0);
        assertEquals(guest, (long) UserSession.getInstance().getUserId(app));

        // The line sheet must start collapsed; tapping the line-switch row expands it.
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.id_main_line_sheet));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        openLineSheet(main);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertNotNull(row(main, AppConstants.DEFAULT_SERVER_NAME));
        assertNotNull(row(main, "United States"));
        assertNotNull(row(main, "Japan"));
        assertEquals(app.getString(R.string.main_vpn_disconnected), text(main, R.id.id_tv_vpn_state));
    }

    @Test
    public void freeLineConnectsWithTheConnectedAnimationAndDisconnects() throws Exception {
        AlienMainActivity main = openMainThroughSplash();
        openLineSheet(main);
        // A group must be expanded before its line rows appear in the list.
        click(row(main, "United States").findViewById(R.id.id_rl_group_switch));
        click(row(main, "United States ·1").findViewById(R.id.id_item_rl_line_content));
        // Connecting asks for VPN consent first, and allowVpn answers it.
        allowVpn(main);

        waitFor("connected", () -> ine().getINEState() == 2
                && app.getString(R.string.main_vpn_connected).equals(text(main, R.id.id_tv_vpn_state)));
        // Drains the pending main-thread work so the animation's frame range is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        LottieAnimationView animation = main.findViewById(R.id.id_main_vpn_anim);
        assertEquals(46, (int) animation.getMinFrame());
        assertEquals(85, (int) animation.getMaxFrame());
        assertTrue(AlienApplication.enabled);
        // Checks the newest line-server session, which is the one opened by this connection.
        assertEquals(18001, LineServer.sessions().get(LineServer.sessions().size() - 1).port());
        assertEquals("United States ·1", text(main, R.id.id_tv_selected_line));

        // Tapping the animation while connected disconnects.
        click(animation);
        waitFor("disconnected", () -> ine().getINEState() == 4
                && app.getString(R.string.main_vpn_disconnected).equals(text(main, R.id.id_tv_vpn_state)));
        assertFalse(AlienApplication.enabled);

        // After a disconnect the rating asks once; five stars go to the store page.
        waitFor("the rating", () -> main.getSupportFragmentManager().findFragmentByTag("praiseFrag") != null);
        DialogFragment praise = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("praiseFrag");
        // Taps the star with id id_iv_start_e, which the comment above calls five stars.
        click(praise.getDialog().findViewById(R.id.id_iv_start_e));
        waitFor("the store page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
    }

    @Test
    public void mainScreenStillHearsTheVpnAfterASecondOneFromTheHomeLinkCloses() throws Exception {
        AlienMainActivity main = openMainThroughSplash();
        // The home deep link goes through UrlAty, which forwards to the main screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyleren://home"));
        Intent home = shadowOf(Robolectric.buildActivity(UrlAty.class, link).setup().get()).getNextStartedActivity();
        assertEquals(AlienMainActivity.class.getName(), home.getComponent().getClassName());
        // Plays back the lifecycle order of opening a second main screen and pressing back: the
        // first stops, the second opens, the second pauses, the first restarts and resumes, then
        // the second is destroyed.
        mainScreen.pause().stop();
        ActivityController<AlienMainActivity> second = Robolectric.buildActivity(AlienMainActivity.class, home).setup();
        // Back: the second closes, and the first comes to the front again.
        second.pause();
        mainScreen.restart().resume();
        second.stop().destroy();

        // After the second screen is destroyed, the first must still update its label when the VPN
        // connects and disconnects.
        openLineSheet(main);
        click(row(main, "United States").findViewById(R.id.id_rl_group_switch));
        click(row(main, "United States ·1").findViewById(R.id.id_item_rl_line_content));
        allowVpn(main);
        waitFor("connected", () -> app.getString(R.string.main_vpn_connected).equals(text(main, R.id.id_tv_vpn_state)));
        click(main.findViewById(R.id.id_main_vpn_anim));
        waitFor("disconnected", () -> app.getString(R.string.main_vpn_disconnected).equals(text(main, R.id.id_tv_vpn_state)));
    }

    @Test
    public void vipLineAsAGuestAsksForTheLoginScreen() throws Exception {
        AlienMainActivity main = openMainThroughSplash();
        openLineSheet(main);
        click(row(main, "Japan").findViewById(R.id.id_rl_group_switch));
        View vipRow = row(main, "Japan VIP ·2");
        // Only the VIP row shows the VIP badge.
        assertEquals(View.VISIBLE, vipRow.findViewById(R.id.id_iv_is_vip).getVisibility());
        assertEquals(View.GONE, row(main, "Japan ·1").findViewById(R.id.id_iv_is_vip).getVisibility());
        click(vipRow.findViewById(R.id.id_item_rl_line_content));

        // A guest tapping a VIP line is sent to the login screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AlienLogInActivity.class.getName(), next.getComponent().getClassName());
        // The state stays at 4, the same value the disconnect test waits for, so no connection was
        // started.
        assertEquals(4, ine().getINEState());
    }

    @Test
    public void fastestServerConnectsTheFirstReachableLineOfTheGroup() throws Exception {
        AlienMainActivity main = openMainThroughSplash();
        openLineSheet(main);
        // Tapping the group title (not a line inside it) is what triggers the fastest-server
        // choice.
        click(row(main, AppConstants.DEFAULT_SERVER_NAME).findViewById(R.id.id_item_rl_line_title));
        allowVpn(main);

        waitFor("connected", () -> ine().getINEState() == 2
                && app.getString(R.string.main_vpn_connected).equals(text(main, R.id.id_tv_vpn_state)));
        assertEquals(AppConstants.DEFAULT_SERVER_NAME, text(main, R.id.id_tv_selected_line));
        assertEquals(54321, VpnUtils.getIntPref(app, AppConstants.KEY_AUTO_GROUP_ID, 0));
        // A guest tests the free lines only; the line that answered first is the one connected.
        VpnLine line = VpnUtils.getSelectedLine(app);
        assertEquals(0, line.getMode());
        List<LineServer.Session> sessions = LineServer.sessions();
        LineServer.Session session = sessions.get(sessions.size() - 1);
        // The connected line is the one in the newest session, and that session's answer begins
        // with "OK"; the answer is also shown if the check fails.
        assertEquals(line.getPort(), session.port());
        assertTrue(session.answer(), session.answer().startsWith("OK"));
    }

    @Test
    public void newerVersionOnTheServerShowsTheNewVersionDialog() throws Exception {
        // tearDown sets this back to "0".
        Backend.setLatestVersion("9.9.9");
        Robolectric.buildActivity(AlienMainActivity.class).setup();
        waitFor("the new-version dialog", () -> ShadowDialog.getLatestDialog() instanceof MainTabDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("9.9.9", ((TextView) dialog.findViewById(R.id.main_tab_dlg_content)).getText().toString());
        click(dialog.findViewById(R.id.main_tab_dlg_version_update_ignore));
        // Choosing ignore stores the ignored version under IGNORE_CHECK_UPDATE.
        assertEquals("9.9.9", VpnUtils.getStringPref(app, AppConstants.IGNORE_CHECK_UPDATE, ""));
    }

    @Test
    public void deadBackendShowsTheErrorViewAndRetryLoadsTheLines() throws Exception {
        int deadPort;
        // Binds a free port and closes it at once, so nothing listens there and connections to it
        // are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        UserSession.getInstance().setDynamicHost(app, "http://127.0.0.1:" + deadPort + "/");
        AlienMainActivity main = Robolectric.buildActivity(AlienMainActivity.class).setup().get();
        openLineSheet(main);
        View errorView = main.findViewById(R.id.id_main_error_view);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.id_rv_lines).getVisibility());

        // The backend address is restored before the retry, so the retry reaches a live server.
        UserSession.getInstance().setDynamicHost(app, backend.baseUrl());
        click(errorView.findViewById(R.id.id_btn_err_retry));
        waitFor("the lines", () -> main.findViewById(R.id.id_rv_lines).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, errorView.getVisibility());
        assertNotNull(row(main, "Japan"));
    }

    @Test
    public void deepLinkAndPushTapOpenTheirScreens() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyleren://setting"));
        UrlAty urlAty = Robolectric.buildActivity(UrlAty.class, link).setup().get();
        // UrlAty finishes itself after forwarding the link.
        assertTrue(urlAty.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(urlAty).getNextStartedActivity().getComponent().getClassName());

        // Push taps come with the application context.
        PushClickHandler push = new PushClickHandler((AlienApplication) app);
        push.dealWithCustomAction(app, pushMessage("cyleren://setting"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // An http link opens the in-app web screen instead of a deep-link target.
        push.dealWithCustomAction(app, pushMessage("http://127.0.0.1:" + backend.port() + "/news"));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlienWebActivity.class.getName(), started.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void expiredTokenDialogReLoginsAndItsCancelSignsOutOnce() throws Exception {
        // Logs in as a guest directly, without opening any screens.
        LoginManager.getInstance().login(app, null);
        waitFor("the guest session", () -> UserSession.getInstance().getUserId(app) > 0);
        long id = UserSession.getInstance().getUserId(app);
        String oldToken = UserSession.getInstance().getToken(app);

        // Expires the user's server sessions, so the next API call answers that the token has
        // expired.
        Backend.expireSessions(id);
        CommonDlg dialog = openCouponsForTheTokenDialog();
        click(dialog.findViewById(R.id.common_dlg_confirm));
        waitFor("the re-login", () -> ShadowToast.showedToast(app.getString(R.string.user_login_success)));
        // Confirming logs in again as the same user, but with a new token.
        assertEquals(id, (long) UserSession.getInstance().getUserId(app));
        assertNotEquals(oldToken, UserSession.getInstance().getToken(app));

        Backend.expireSessions(id);
        openCouponsForTheTokenDialog();
        // Both coupon tabs ask the server; let both answers arrive before counting dialogs.
        settle(1500);
        dialog = (CommonDlg) ShadowDialog.getLatestDialog();
        // Dialogs are counted before cancel, so the final check shows that cancel opened no
        // further dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        click(dialog.findViewById(R.id.common_dlg_cancel));
        settle(1000);
        assertFalse(UserSession.getInstance().isLoggedIn(app));
        assertEquals("cancel opens no new dialog", shown, ShadowDialog.getShownDialogs().size());
    }

    // ------------------------------------------------------------------ helpers

    /** The launcher screen, then the main screen it opens after 1 s, with the guest and the lines there. */
    private AlienMainActivity openMainThroughSplash() throws Exception {
        AlienSplashActivity splash = Robolectric.buildActivity(AlienSplashActivity.class).setup().get();
        // The splash finishes once it has opened the main screen.
        waitFor("the splash to hand over", splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AlienMainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the splash's intent and kept in mainScreen.
        mainScreen = Robolectric.buildActivity(AlienMainActivity.class, next).setup();
        AlienMainActivity main = mainScreen.get();
        waitFor("the guest session", () -> UserSession.getInstance().getUserId(app) > 0);
        // The rows that the tests look up exist only after the lines have loaded, with four on tab
        // FRAGMENT_B_TAG.
        waitFor("the lines", () -> LineManager.getInstance().getLinesForTab(LineManager.FRAGMENT_B_TAG).size() == 4);
        return main;
    }

    /** The system's VPN consent screen, answered "allow" as the user would. */
    private static void allowVpn(AlienMainActivity main) {
        // Fails the test if the app did not ask for consent through startActivityForResult.
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the VPN consent is asked for", consent);
        // Once allowed, VpnService.prepare answers null, as on a device.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
    }

    /** Opens the coupons through their deep link and waits for the -5 answer's dialog. */
    private CommonDlg openCouponsForTheTokenDialog() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyleren://myCoupons"));
        UrlAty urlAty = Robolectric.buildActivity(UrlAty.class, link).setup().get();
        Intent coupons = shadowOf(urlAty).getNextStartedActivity();
        // The screen class is taken from the forwarded intent, so this helper does not depend on
        // which class shows the coupons.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(coupons.getComponent().getClassName());
        // Remembers the latest dialog so the wait below accepts only a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(screen, coupons).setup();
        waitFor("the token-expired dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof CommonDlg && ShadowDialog.getLatestDialog().isShowing());
        return (CommonDlg) ShadowDialog.getLatestDialog();
    }

    /** Taps the line-switch row, which opens the line sheet. */
    private void openLineSheet(AlienMainActivity main) {
        click(main.findViewById(R.id.id_rl_line_switch));
        // Tapping only expands the sheet; the list must then be laid out before its rows can be
        // found.
        layOutLines(main);
    }

    private static void layOutLines(AlienMainActivity main) {
        // Drains pending main-thread work first, then measures and lays out the list by hand.
        // RecyclerView creates child views only for rows that fit, so the list is made 4000 px
        // tall to give every row a child.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.id_rv_lines);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
    }

    /** The list row (group title or line) showing this name. */
    private static View row(AlienMainActivity main, String name) {
        // Lays the list out first, so rows from a group that was just expanded are there.
        layOutLines(main);
        RecyclerView list = main.findViewById(R.id.id_rv_lines);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            for (int id : new int[]{R.id.id_tv_group_name, R.id.id_tv_line_name}) {
                TextView label = item.findViewById(id);
                // Every row is checked for both labels, and only a label that is shown can match.
                if (label.isShown() && name.contentEquals(label.getText())) {
                    return item;
                }
            }
        }
        // Fails with the name that was not found.
        throw new AssertionError("no row " + name);
    }

    private static UMessage pushMessage(String url) throws Exception {
        // after_open "go_custom" sends the message to dealWithCustomAction, and the URL to open
        // goes in extra.
        return new UMessage(new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "News").put("text", "Tap to open").put("after_open", "go_custom"))
                .put("extra", new JSONObject().put("url", url)));
    }

    private static INEControler ine() {
        return AlienApplication.getInstance().getIneController();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // Fails the test instead of clicking a hidden or non-clickable view. It also clears
        // earlier toasts, so a later showedToast check sees only toasts from after this click.
        assertTrue("view takes taps", view.isShown() && view.isClickable());
        ShadowToast.reset();
        view.performClick();
    }

    private static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets the static field.
        field.set(null, value);
    }

    /** Runs the main looper (and its clock) for a while, letting pool threads answer. */
    private static void settle(long millis) throws InterruptedException {
        // Runs in real time: each pass moves the main looper clock 100 ms and sleeps 20 ms so
        // background threads can finish.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; work runs on the app's pool threads. */
    private static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 20 s, checking every 100 ms.
        Stands.waitFor(what, 20_000, Duration.ofMillis(100), condition);
    }
}
