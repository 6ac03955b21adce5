/*
 * Drives the account screens end to end against a loopback backend held in one static field for
 * the whole class. setUp starts that backend once, clears the UserSession singleton by reflection,
 * gives each test a new device id and points the session at the backend; stopBackend shuts it
 * after the last test. Tests build activities, fill fields and tap through the click helpers,
 * which clear earlier toasts, so toast checks see only the latest tap. Server answers arrive off
 * the main thread, so each wait goes through waitFor, which drives the main looper until its
 * condition holds. Login state 1 marks a guest session and 2 a registered login.
 */
package cc.cyleren.major.alienUI.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.view.AccountItemView;
import cc.cyleren.major.view.SquareImageView;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Stands;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/**
 * The account screens driven as a user would, against the backend stand-in
 * (stubs/stubs/backend/Backend.java, started on loopback; its hooks give the mailed reset code
 * and end sessions so that requests get status -5).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Static because JUnit makes a new instance for every test. Started on the first setUp and
     * shared by every test after it.
     */
    private static Backend backend;
    /**
     * Pre-incremented in each setUp, so every test gets its own device id and so its own guest
     * account.
     */
    private static int device;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Null only before the first test or after stopBackend. The address is read back through
        // baseUrl rather than fixed here.
        if (backend == null) {
            backend = Backend.start(0);
        }
        // UserSession is a process-wide singleton caching the previous test's account.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static. Clearing it means getInstance below does
        // not hand back the earlier test's object.
        instance.set(null, null);
        ctx = RuntimeEnvironment.getApplication();
        // The guest account is built from the device id (LoginManager.buildLoginAccount).
        Settings.System.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "testdevice" + (++device));
        // Must come after the reset and the device id, so that the new session sends every request
        // of this test to this backend.
        UserSession.getInstance().setDynamicHost(ctx, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        // Clearing the field makes a later setUp start a new backend rather than reuse a stopped
        // one.
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    @Test
    public void registerLogOutAndLogInAgain() throws Exception {
        RegisterActivity register = openRegister();
        // A malformed address is refused on the device with a toast. The check follows the tap
        // directly, with no wait.
        type(register, R.id.id_et_login_email, "not-an-email");
        type(register, R.id.id_et_login_pwd, "secret1");
        click(register, R.id.id_btn_login_submit);
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.user_regist_input_valid_email)));
        // The same screen then registers for real. The id is the backend's id for the address.
        long id = submitRegistration(register, "ann@example.com", "secret1");

        // Opened after registration, so it shows the registered account that the session holds.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(String.valueOf(id), text(account, R.id.id_tv_user_id));
        assertEquals("ann@example.com", text(account, R.id.id_tv_email_name));
        click(account, R.id.id_account_logout);
        // Logout asks for confirmation in a dialog; confirming is what finishes the screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_dlg_confirm));
        waitFor("logout", account::isFinishing);
        // Logging out replaces the account with a new guest whose name is an internal e-mail. Both
        // the name and a positive id must be in place before the checks below.
        waitFor("a new guest session", () -> VpnUtils.isInternalEmail(session().getUserName(ctx)) && session().getUserId(ctx) > 0);
        assertNotEquals(id, (long) session().getUserId(ctx));
        assertEquals(1, session().getLoginState(ctx));

        AlienLogInActivity login = Robolectric.buildActivity(AlienLogInActivity.class).setup().get();
        // The login screen pre-fills the last registered address.
        assertEquals("ann@example.com", text(login, R.id.id_et_login_email));
        type(login, R.id.id_et_login_pwd, "wrong12");
        click(login, R.id.id_btn_login_submit);
        // The refusal is matched as a literal because it is the server's own text, not a string
        // resource.
        waitFor("the server's refusal", () -> ShadowToast.showedToast("Wrong account or password."));
        type(login, R.id.id_et_login_pwd, "secret1");
        click(login, R.id.id_btn_login_submit);
        waitFor("login", login::isFinishing);
        assertEquals(id, (long) session().getUserId(ctx));
        assertEquals(2, session().getLoginState(ctx));
    }

    @Test
    public void accountRowShowsItsRightTextAndSquareImageTakesItsWidth() {
        AccountItemView row = new AccountItemView(ctx);
        // Setting text must also make the right-hand view visible.
        row.setRightText("VIP to 2027/01/01");
        TextView right = row.findViewById(R.id.id_item_vip_end_time);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("VIP to 2027/01/01", right.getText().toString());

        SquareImageView image = new SquareImageView(ctx);
        // Width is 120 and height is 80, both EXACTLY, yet the measured height is 120: the view
        // takes its width as its height.
        image.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(120, image.getMeasuredHeight());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        long id = submitRegistration(openRegister(), "bob@example.com", "secret1");
        InputVerifyCodeActivity forgot = Robolectric.buildActivity(InputVerifyCodeActivity.class).setup().get();
        // An address with no domain gets the same local toast as on the register screen.
        type(forgot, R.id.id_tv_mail_forget, "bob");
        click(forgot, R.id.id_btn_submit_code);
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.user_regist_input_valid_email)));
        type(forgot, R.id.id_tv_mail_forget, "bob@example.com");
        click(forgot, R.id.id_btn_submit_code);
        // step reaching 1 marks that the server took the address and sent a code.
        waitFor("the code step", () -> forgot.step == 1);

        // Backend.resetCode returns the code mailed for this address, as a user would read it from
        // their inbox.
        type(forgot, R.id.id_et_verify_code, Backend.resetCode("bob@example.com"));
        type(forgot, R.id.id_et_new_pwd_a, "newpass1");
        // Mismatched new passwords are refused on the device before the code is sent.
        type(forgot, R.id.id_et_new_pwd_b, "newpass2");
        click(forgot, R.id.id_btn_submit_code);
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.user_set_new_pwd_not_consistent)));
        type(forgot, R.id.id_et_new_pwd_b, "newpass1");
        click(forgot, R.id.id_btn_submit_code);
        waitFor("the reset", () -> ShadowToast.showedToast(ctx.getString(R.string.user_set_new_pwd_set_success)));
        // On success the screen toasts and starts the login screen.
        assertEquals(AlienLogInActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());

        // The old password is now refused by the server, and the login screen stays open.
        AlienLogInActivity old = logIn("bob@example.com", "secret1");
        waitFor("the old password refused", () -> ShadowToast.showedToast("Wrong account or password."));
        assertFalse(old.isFinishing());
        // A fresh login screen is opened, because the refused one still holds the old password.
        AlienLogInActivity login = logIn("bob@example.com", "newpass1");
        waitFor("login with the new password", login::isFinishing);
        assertEquals(id, (long) session().getUserId(ctx));
    }

    @Test
    public void changePasswordAndEmailThenExpiredSessionOpensReLogin() throws Exception {
        long id = submitRegistration(openRegister(), "carl@example.com", "secret1");
        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The wrong old password is asserted straight after the tap, with no wait for a server
        // answer.
        fillPasswords(password, "wrong12", "newpass1", "newpass1");
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.account_change_mail_pass_error)));
        fillPasswords(password, "secret1", "newpass1", "newpass2");
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.change_pass_input_differ)));
        // With the right old password and matching new ones, the screen closes once the server
        // agrees.
        fillPasswords(password, "secret1", "newpass1", "newpass1");
        waitFor("the password change", password::isFinishing);

        ChangeMailActivity mail = Robolectric.buildActivity(ChangeMailActivity.class).setup().get();
        type(mail, R.id.change_mail_account1, "carl2@example.com");
        type(mail, R.id.change_mail_account2, "carl3@example.com");
        type(mail, R.id.change_mail_pass_et, "newpass1");
        // Two different new addresses are refused before any request.
        click(mail, R.id.change_mail_ok_btn);
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.change_mail_input_differ)));
        type(mail, R.id.change_mail_account2, "carl2@example.com");
        click(mail, R.id.change_mail_ok_btn);
        // The server checks the new password here.
        waitFor("the e-mail change", mail::isFinishing);
        // The backend maps the new address to the same account, and the session's name follows it.
        assertEquals(id, Backend.userIdOf("carl2@example.com"));
        assertEquals("carl2@example.com", session().getUserName(ctx));

        // Ends this account's sessions, so its next request gets status -5.
        Backend.expireSessions(id);
        ChangePasswordActivity again = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        fillPasswords(again, "newpass1", "newpass3", "newpass3");
        // peek leaves the intent queued for getNextStartedActivity on the next line.
        waitFor("the -5 answer", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(ReLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The screen takes touches again after the answer.
        assertEquals(0, again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void reLoginRestoresTheSessionAndCancelSignsOut() throws Exception {
        long id = submitRegistration(openRegister(), "dora@example.com", "secret1");
        // Kept to show that re-login issues a new token.
        String oldToken = session().getToken(ctx);
        Backend.expireSessions(id);
        MineAty mine = Robolectric.buildActivity(MineAty.class).setup().get();
        // requesting turning false marks that the refresh has returned. With the session expired,
        // its answer starts the re-login screen.
        waitFor("the refresh answer", () -> !mine.requesting);
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(ReLoginActivity.class.getName(), started.getComponent().getClassName());

        // Built with the intent MineAty started, so it gets the extras that intent carried.
        ReLoginActivity relogin = Robolectric.buildActivity(ReLoginActivity.class, started).setup().get();
        // tokenDialog runs pending main-looper work first, because the dialog is posted rather
        // than shown at once.
        click(tokenDialog().findViewById(R.id.common_dlg_confirm));
        waitFor("the re-login", relogin::isFinishing);
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.user_login_success)));
        assertEquals(id, (long) session().getUserId(ctx));
        assertNotEquals(oldToken, session().getToken(ctx));
        // A second refresh with the new token starts no screen, which shows the restored session
        // works.
        MineAty refreshed = Robolectric.buildActivity(MineAty.class).setup().get();
        waitFor("the refresh answer", () -> !refreshed.requesting);
        assertNull(shadowOf(refreshed).getNextStartedActivity());

        Backend.expireSessions(id);
        // Built without MineAty's intent this time.
        ReLoginActivity cancel = Robolectric.buildActivity(ReLoginActivity.class).setup().get();
        click(tokenDialog().findViewById(R.id.common_dlg_cancel));
        // Cancel finishes the screen at once. The new guest session comes later, hence the wait.
        assertTrue(cancel.isFinishing());
        waitFor("a guest session", () -> VpnUtils.isInternalEmail(session().getUserName(ctx)) && session().getUserId(ctx) > 0);
        assertEquals(1, session().getLoginState(ctx));
    }

    @Test
    public void mineRefreshesSharesAndCopiesTheAccount() throws Exception {
        long id = submitRegistration(openRegister(), "eve@example.com", "secret1");
        // Grants VIP on the backend only, so the local session learns of it only through the
        // refresh.
        Backend.makeVip(id, 30);
        assertFalse(session().isVip(ctx));
        MineAty mine = Robolectric.buildActivity(MineAty.class).setup().get();
        waitFor("the refresh", () -> !mine.requesting);
        // The expected text is built from the end time that the refresh stored in preferences,
        // formatted by TimeUtils.
        String vipEnd = TimeUtils.formatDate(VpnUtils.getLongPref(ctx, "user_vip_end_time", 0L));
        assertEquals(ctx.getString(R.string.mine_vip_end, vipEnd), text(mine, R.id.id_tv_mine_vip));
        assertEquals("eve@example.com", text(mine, R.id.id_tv_mine_account));
        assertEquals(String.valueOf(id), text(mine, R.id.id_tv_mine_user_id));

        click(mine, R.id.id_mine_share);
        // The chooser starts only after an answer, so the test waits for it.
        waitFor("the share sheet", () -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped in the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text the server sent (stubs/data/backend/share.json) names the user's id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(String.valueOf(id)));

        // A long press opens a popup, and tapping its content copies the account's address.
        assertTrue(mine.findViewById(R.id.id_tv_mine_account).performLongClick());
        click(mine.popupWindow.getContentView());
        ClipboardManager clipboard = (ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("eve@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.mine_copy_success)));
    }

    // ------------------------------------------------------------------ helpers

    private static UserSession session() {
        return UserSession.getInstance();
    }

    /** Opens the register screen once its guest session is there. */
    private static RegisterActivity openRegister() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // loadingMode leaving 0 is the sign that the screen holds its guest session, which
        // registration needs.
        waitFor("the guest session", () -> register.loginMode != 0);
        return register;
    }

    /** Registers and logs in through the register screen; returns the new account's id. */
    private long submitRegistration(RegisterActivity register, String email, String password) {
        type(register, R.id.id_et_login_email, email);
        type(register, R.id.id_et_login_pwd, password);
        click(register, R.id.id_btn_login_submit);
        // The screen finishes only after registration and login both succeed.
        waitFor("the registration of " + email, register::isFinishing);
        // The id is read from the backend and then matched against the session, so both agree on
        // the account.
        long id = Backend.userIdOf(email);
        assertTrue(id > 0);
        assertEquals(id, (long) session().getUserId(ctx));
        assertEquals(2, session().getLoginState(ctx));
        return id;
    }

    /**
     * Taps submit without waiting. Callers wait either for a refusal toast or for the screen to
     * finish.
     */
    private static AlienLogInActivity logIn(String email, String password) {
        AlienLogInActivity login = Robolectric.buildActivity(AlienLogInActivity.class).setup().get();
        type(login, R.id.id_et_login_email, email);
        type(login, R.id.id_et_login_pwd, password);
        click(login, R.id.id_btn_login_submit);
        return login;
    }

    /**
     * Fills the three fields and taps the change row without waiting. Callers check local toasts
     * at once, or wait for the server.
     */
    private static void fillPasswords(ChangePasswordActivity screen, String old, String first, String second) {
        type(screen, R.id.change_old_pass_edt, old);
        type(screen, R.id.change_new_pass_edt, first);
        type(screen, R.id.change_new_pass2_edt, second);
        click(screen, R.id.id_rl_change_pwd);
    }

    /** The token-error dialog ReLoginActivity posts when it opens. */
    private static Dialog tokenDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if some other dialog is the latest.
        assertTrue(dialog instanceof CommonDlg);
        return dialog;
    }

    /**
     * Sets the text directly, with no key events or focus changes.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap: only on a view that takes it, and with the toasts of earlier taps forgotten. */
    private static void click(View view) {
        // Checked before tapping, so a test fails where a user could not tap. isShown also needs
        // every ancestor to be visible.
        assertTrue("view takes taps", view.isShown() && view.isClickable());
        // Forgets earlier toasts, so a later showedToast matches only this tap's toast.
        ShadowToast.reset();
        view.performClick();
    }

    private static void click(Activity activity, int id) {
        // A window with FLAG_NOT_TOUCHABLE set, as while a request is pending, would otherwise
        // take taps that no user could make.
        assertEquals("window takes touches", 0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        click(activity.findViewById(id));
    }

    /** Runs the main looper until the condition holds (requests run on the app's pool threads). */
    private static void waitFor(String what, BooleanSupplier condition) {
        // Every wait in this class passes 15_000 and Duration.ZERO. what names the condition being
        // waited for.
        Stands.waitFor(what, 15_000, Duration.ZERO, condition);
    }
}
