/*
 * Drives the My VIP screen and each payment route through Robolectric activities, against a local
 * test backend and a Play billing double, and checks the outcome on screen, in stored preferences,
 * in the local database, in analytics events and on the server. setUp starts the backend, points
 * the app's settings and session host at it, installs billing, writes the device id and logs in as
 * a guest before any test runs. The tests open My VIP through myVip and waitForPlans, whose
 * wrapped plan-list handler records message codes in planRepliesOf. openPayWay, choose and confirm
 * then walk a one-time plan to a chosen pay way. Outcomes are read from ConfirmPayment analytics
 * events and from the status a server-side cancel returns, and every wait polls Stands.waitFor
 * every 10 ms until a deadline.
 */
package cc.cyleren.major.alienUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.PropertyUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.googlepayutil.PurchaseInfo;
import cc.cyleren.major.common.util.pay.PayPalHelper;
import cc.cyleren.major.database.DbUtils;
import cc.cyleren.major.entity.Goods;
import cc.cyleren.major.entity.OrderFields;
import cc.cyleren.major.entity.PayWay;
import cc.cyleren.major.entity.RepMsg;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.VerifyData;
import cc.cyleren.major.entity.VerifyParams;
import cc.cyleren.major.network.ServiceRequester;

import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.Stands;
import stubs.backend.Backend;
import stubs.billing.PlayBilling;

/**
 * My VIP, plans and payments through the screens, against the backend stand-in and the Play billing
 * stand-in. Neither of them confirms a payment unless a test's own call says so.
 */
@RunWith(RobolectricTestRunner.class)
public class VipAndPayTest {

    /**
     * A new backend for each test, stopped in tearDown; its baseUrl is the address the settings
     * and the session host are pointed at.
     */
    private Backend backend;
    private Application app;
    /**
     * Records the app's analytics events; confirmPayment searches it for ConfirmPayment events by
     * pay platform.
     */
    private Stands.AnalyticsEvents analytics;
    /**
     * Guest user id from logIn, used for Backend lookups and in cancelOnServer's parameters; a
     * second login on the same device id must return the same value.
     */
    private long userId;
    /** The messages each My VIP screen's plan-list handler got. */
    private final Map<AlienVipActivity, List<Integer>> planRepliesOf = new HashMap<>();

    /**
     * Order matters: the backend must exist before its baseUrl is handed to the settings and
     * session, and billing and the device id must be in place before logIn creates the guest
     * account.
     */
    @Before
    public void setUp() throws Exception {
        // Passes 0 to Backend.start; the resulting baseUrl, not a fixed address, is what the app
        // is pointed at.
        backend = Backend.start(0);
        app = RuntimeEnvironment.getApplication();
        analytics = Stands.AnalyticsEvents.record(app);
        Stands.pointSettings(app, backend);
        // UserSession keeps the host it read first in memory, and it outlives one test.
        UserSession.getInstance().setDynamicHost(app, backend.baseUrl());
        // The Play Store of the device (unpaid unless a test says otherwise).
        PlayBilling.install(app);
        // The device id the app makes its guest account from (a phone keeps it in Settings.Secure,
        // and Settings.System forwards to it there).
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d5a1b2c3d4");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d5a1b2c3d4");
        // logIn returns only after the login callback has fired with RESULT_OK.
        userId = logIn();
        // The login fetches the pay resource; My VIP loads its plans only with that Google key.
        waitFor("Google key stored", () -> !VpnUtils.getStringPref(app, "key_pay_google_public_key", "").isEmpty());
    }

    /**
     * Only the backend is stopped; the session's in-memory host carries over and is set again by
     * the next setUp.
     */
    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The one-time plans list keeps the server's order, so adapter position 1 is vip_year and its
     * card shows "1 Year" and "Total USD99.99".
     */
    @Test
    public void nonVipUserSeesNonVipStateAndBothPlanLists() {
        AlienVipActivity vip = openMyVip();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.id_rl_non_vip).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.id_rl_current_vip).getVisibility());
        assertSubscriptionsListed(vip);
        // goodsList2 holds the one-time plans and goodsList the subscriptions, as
        // assertSubscriptionsListed checks.
        assertEquals(Arrays.asList("vip_month", "vip_year"), codes(vip.goodsList2));
        // card lays the list out first, because without a layout pass the RecyclerView has bound
        // no view holders.
        View card = card(vip.goodsRecycler2, 1);
        assertEquals("1 Year", ((TextView) card.findViewById(R.id.id_tv_goods_name)).getText().toString());
        assertEquals("Total USD99.99", ((TextView) card.findViewById(R.id.id_tv_total_price)).getText().toString());

        // With no root id cached yet, the VIP category is found under the looked-up "AlienVIP" root.
        UserSession.getInstance().setUserUpdateTime(0);
        RepMsg category = PropertyUtils.fetchVipCategory(app);
        assertEquals(1, category.getState());
        assertEquals(101, category.getLongA());
    }

    /**
     * Runs with the Play services shadow, so a subscription tap goes into the Play purchase flow;
     * billing is unpaid here.
     */
    @Test
    @Config(shadows = Stands.PlayServicesPresent.class)
    public void unpaidSubscriptionIsCancelledOnTheServer() {
        AlienVipActivity vip = openMyVip();
        assertSubscriptionsListed(vip);
        List<Integer> cancelReplies = new ArrayList<>();
        // Wraps subscribeHandler: each reply's what code is recorded, then handed on to the toast
        // handler so the screen still reacts as usual.
        Handler.Callback shown = new AlienVipToastHandler(vip);
        vip.subscribeHandler = new Handler(Looper.getMainLooper(), msg -> {
            cancelReplies.add(msg.what);
            return shown.handleMessage(msg);
        });

        tap(vip.goodsRecycler, 0);
        // Order, pay order, then the Play purchase screen, which the user leaves without paying.
        waitFor("the order cancelled", () -> !cancelReplies.isEmpty());
        // The single reply, code 1, is the one that follows the cancel of the unpaid order.
        assertEquals(1, (int) cancelReplies.get(0));
        // The order code on the screen matches the backend's latest order for this user, so the
        // cancelled order is the one this tap created.
        assertEquals(Backend.lastOrderCode(userId), vip.orderCode);
        // A second cancel returns -1, which shows the server already treats the order as closed.
        assertEquals(-1, cancelOnServer(vip.orderClient.getOrderId()).getStatus());
        assertFalse(UserSession.getInstance().isVip(app));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.id_rl_non_vip).getVisibility());
    }

    /**
     * Runs with the Play services shadow, as the unpaid subscription test does.
     */
    @Test
    @Config(shadows = Stands.PlayServicesPresent.class)
    public void storePurchaseFailsTheSignatureCheckAndAVerifiedOneShowsTheVipCountdown() throws Exception {
        // Billing now reports the purchase as paid, so the flow gets as far as the app's own
        // signature check.
        PlayBilling.setPaid(true);
        Backend.setPaymentConfirmed(null);
        AlienVipActivity vip = openMyVip();
        assertSubscriptionsListed(vip);

        // No key here signs as Google does: the app's own check refuses the store's purchase.
        tap(vip.goodsRecycler, 0);
        // The GOOGLE event must come within 20 s: status 0 means the app refused the purchase, and
        // its msg names the failed signature check.
        JSONObject refused = waitForConfirmPayment("GOOGLE", 20_000);
        assertEquals(0, refused.optInt("status"));
        assertTrue(refused.optString("msg"), refused.optString("msg").startsWith("Signature verification failed"));
        assertFalse(UserSession.getInstance().isVip(app));

        // Behind the check: a purchase it passed goes to the server, which confirms the order.
        new PurchaseResultCallback(vip).onPaymentResult(1, "",
                new PurchaseInfo("subs", "{\"orderId\":\"GPA.0000-0000\"}", "signature"), 0);
        View current = vip.findViewById(R.id.id_rl_current_vip);
        waitFor("the VIP state", () -> current.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, vip.findViewById(R.id.id_rl_non_vip).getVisibility());
        long end = VpnUtils.getLongPref(app, "user_vip_end_time", 0L);
        // The first subscription is vip_subscription_month, so the stored end must lie more than
        // 29 days ahead: now plus 29 × 86,400,000 = 2,505,600,000 ms.
        assertTrue(end > System.currentTimeMillis() + 29L * 86_400_000L);
        assertEquals(TimeUtils.formatSlashDateMinute(end),
                ((TextView) vip.findViewById(R.id.id_vip_end_time_valid)).getText().toString());
        // The countdown text is filled in once the VIP state is shown.
        assertFalse(((TextView) vip.findViewById(R.id.id_time_a)).getText().toString().isEmpty());
        // Returns -1 because the order is now paid.
        assertEquals(-1, cancelOnServer(vip.orderClient.getOrderId()).getStatus());
    }

    /**
     * Plan 0 is vip_month at USD 12.99; the total stays the same for every way, and only the
     * service-charge line changes with the chosen platform.
     */
    @Test
    public void oneTimePlanOpensPayWayScreenWithServerPlatformsFeeAndTotal() {
        PayActivity pay = openPayWay(openMyVip(), 0);
        List<String> ways = new ArrayList<>();
        for (PayWay way : pay.payWays) {
            ways.add(way.getName());
        }
        // Compared as sets, so the order in which the server lists the platforms does not matter.
        assertEquals(new HashSet<>(Arrays.asList("PAYPAL", "STRIPE", "ALIPAY", "WEIXIN")), new HashSet<>(ways));
        // The notes on each way arrive after the list itself, so the test waits for STRIPE's note
        // before reading it.
        waitFor("the ways' notes", () -> way(pay, "STRIPE").getDecs() != null);
        assertEquals("Credit or debit card", way(pay, "STRIPE").getDecs());

        TextView sum = pay.findViewById(R.id.id_tv_sum_price);
        TextView fee = pay.findViewById(R.id.id_tv_extra_fund);
        // Selecting a way builds its pay order; choose returns only once selectedFields is set, so
        // the totals read next belong to that way.
        choose(pay, "PAYPAL");
        assertEquals("USD 12.99", sum.getText().toString());
        assertEquals(pay.getString(R.string.pay_own_service_charge) + " USD 0.65", fee.getText().toString());
        choose(pay, "STRIPE");
        assertEquals("USD 12.99", sum.getText().toString());
        assertEquals(pay.getString(R.string.pay_own_service_charge) + " USD 0.39", fee.getText().toString());
    }

    /**
     * Walks the Stripe card screen through two refusals and one well-formed card, which then fails
     * at Stripe's token request.
     */
    @Test
    public void stripeRefusesBadCardAndPastExpiryAndEndsUnpaid() {
        PayActivity pay = openPayWay(openMyVip(), 0);
        choose(pay, "STRIPE");
        confirm(pay);
        // The pay screen starts the card screen for a result, which Robolectric records rather
        // than launches.
        waitFor("the card screen", () -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(StripePayActivity.requestCode, next.requestCode);
        // The card screen is built from the captured intent, so it gets the same extras the pay
        // screen passed.
        StripePayActivity card = Robolectric.buildActivity(StripePayActivity.class, next.intent).setup().get();
        // Next year keeps the valid expiry in the future whenever the test runs.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

        // This number differs from the accepted one only in its last digit and is refused with a
        // toast before any request is sent.
        fillCard(card, "4242 4242 4242 4241", 12, nextYear, "123");
        card.findViewById(R.id.id_confirm_pay).performClick();
        assertEquals("The card number that you entered is invalid", ShadowToast.getTextOfLatestToast());

        // January 2020 is in the past, so the expiry check refuses it.
        fillCard(card, "4242 4242 4242 4242", 1, 2020, "123");
        card.findViewById(R.id.id_confirm_pay).performClick();
        assertEquals(card.getString(R.string.stripe_valid_date) + card.getString(R.string.stripe_expiry_date_error),
                ShadowToast.getTextOfLatestToast());

        // A well-formed card goes to Stripe for a token, which cannot be had without network.
        fillCard(card, "4242 4242 4242 4242", 12, nextYear, "123");
        card.findViewById(R.id.id_confirm_pay).performClick();
        // Waits up to 60 s, because the token request has to fail on the network before the STRIPE
        // event is written.
        JSONObject event = waitForConfirmPayment("STRIPE", 60_000);
        assertEquals(0, event.optInt("status"));
        // The progress shown while asking Stripe is gone, and the card screen stays for another try.
        assertNull(card.progressMessage.dialog);
        assertFalse(card.isFinishing());
        // Status 1 shows the order is still unpaid on the server.
        assertEquals(1, cancelOnServer(pay.orderFields.getOrderId()).getStatus());
    }

    @Test
    public void payPalCancelKeepsTheVipEndAndAConfirmedPaymentShowsTheNewOneOnMyVip() {
        // Makes the user VIP before My VIP opens, so there is an existing end time to compare
        // later.
        Backend.makeVip(userId, 90);
        AlienVipActivity vip = openMyVip();
        waitFor("the VIP state", () -> vip.findViewById(R.id.id_rl_current_vip).getVisibility() == View.VISIBLE);
        long oldEnd = VpnUtils.getLongPref(app, "user_vip_end_time", 0L);
        TextView endText = vip.findViewById(R.id.id_vip_end_time_valid);
        // Plan 1 is vip_year, the same order as in the plan-list test.
        PayActivity pay = openPayWay(vip, 1);
        assertEquals("vip_year", pay.orderFields.getGoodsCode());
        choose(pay, "PAYPAL");
        confirm(pay);
        waitFor("PayPal's screen", () -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        // Takes the PayPal intent off the started-for-result queue; peek above only checked that
        // it was there.
        ShadowActivity.IntentForResult paypal = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), paypal.intent.getComponent().getClassName());
        assertEquals(PayPalHelper.REQUEST_CODE, paypal.requestCode);
        assertNotNull(paypal.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT));

        // PayPal's own screen (its servers cannot be had here) is left without paying.
        shadowOf(pay).receiveResult(paypal.intent, Activity.RESULT_CANCELED, null);
        JSONObject event = waitForConfirmPayment("PAYPAL", 15_000);
        assertEquals(0, event.optInt("status"));
        assertFalse(event.optString("msg").isEmpty());
        assertFalse(pay.isFinishing());
        // A cancelled PayPal payment leaves the stored VIP end unchanged.
        assertEquals(oldEnd, VpnUtils.getLongPref(app, "user_vip_end_time", 0L));

        // Approved on PayPal's screen: its answer goes on to the app's own listener, and the server
        // confirms the payment and adds the year.
        Backend.setPaymentConfirmed(null);
        // The listener is called with a payment id, as PayPal's approval would deliver it.
        new PayResultListener(pay).onSuccess("PAYID-STANDIN-0002", "vip_year");
        // The year is added to the old end, not to now: oldEnd + 365 × 86,400,000 = oldEnd +
        // 31,536,000,000 ms.
        long newEnd = oldEnd + 365L * 86_400_000L;
        // Waits for both conditions together: the pay screen finishing and My VIP showing the new
        // end date.
        waitFor("the new VIP end on My VIP", () -> pay.isFinishing()
                && TimeUtils.formatSlashDateMinute(newEnd).equals(endText.getText().toString()));
        assertEquals(newEnd, VpnUtils.getLongPref(app, "user_vip_end_time", 0L));
    }

    @Test
    public void alipayStartsAndEndsUnpaid() {
        PayActivity pay = openPayWay(openMyVip(), 0);
        choose(pay, "ALIPAY");
        // The phone has been on for a while: Alipay's SDK takes a pay call in the first 3 s after
        // boot for a repeated one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        confirm(pay);
        // No Alipay app and no network: the SDK answers with its failure code.
        JSONObject event = waitForConfirmPayment("ALIPAY", 60_000);
        assertEquals(0, event.optInt("status"));
        assertFalse(event.optString("msg").isEmpty());
        // Status 1 shows the order is still unpaid.
        assertEquals(1, cancelOnServer(pay.orderFields.getOrderId()).getStatus());
    }

    @Test
    public void weChatStartsAndEndsUnpaidAsNotInstalled() {
        PayActivity pay = openPayWay(openMyVip(), 0);
        choose(pay, "WEIXIN");
        confirm(pay);
        String notInstalled = pay.getString(R.string.pay_wechat_no_install_or_low_version);
        // The toast appears first; the WEIXIN event that follows records status 0.
        waitFor("WeChat's answer", () -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        JSONObject event = waitForConfirmPayment("WEIXIN", 15_000);
        assertEquals(0, event.optInt("status"));
        // The pay screen stays open for another try.
        assertFalse(pay.isFinishing());
        assertEquals(1, cancelOnServer(pay.orderFields.getOrderId()).getStatus());
    }

    @Test
    public void storedVerificationIsRetriedOnTheNextVisit() {
        // The first screen is kept so it can be destroyed before the second visit.
        ActivityController<AlienVipActivity> first = myVip();
        PayActivity pay = openPayWay(waitForPlans(first), 0);
        OrderFields order = pay.orderFields;

        // PayPal took the money, but the verification met an expired login: it is kept.
        Backend.expireSessions(userId);
        VerifyData proof = new VerifyData();
        proof.setPaypalId("PAYID-STANDIN-0001");
        VipOrderManager.submitVerify(app, proof, order, "PAYPAL", null, "AlienVIP", 12.99, "USD");
        DbUtils db = new DbUtils(app, AppConstants.DB_PATH_FORMAT);
        // Exactly one record is stored for this user, carrying the PayPal id and the order code.
        List<VerifyParams> stored = db.getVerifyParamsByUser(userId);
        assertEquals(1, stored.size());
        assertEquals("PAYID-STANDIN-0001", stored.get(0).getPaypalId());
        assertEquals(order.getOrderCode(), stored.get(0).getOrderCode());

        // Logging in again gives a fresh session on the same guest account, since the device id is
        // unchanged.
        assertEquals(userId, logIn());
        // The server is told to confirm this order's code when the stored verification is retried.
        Backend.setPaymentConfirmed(order.getOrderCode());
        first.pause().stop().destroy();

        // Opening My VIP again runs the retry: the stored record is removed and the VIP state
        // appears.
        AlienVipActivity again = myVip().setup().get();
        View current = again.findViewById(R.id.id_rl_current_vip);
        waitFor("the retried verification", () -> db.getVerifyParamsByUser(userId).isEmpty()
                && current.getVisibility() == View.VISIBLE);
        // Returns -1 because the retried verification has paid the order.
        assertEquals(-1, cancelOnServer(order.getOrderId()).getStatus());
    }

    // ------------------------------------------------------------------ steps

    private long logIn() {
        // An array, so the lambda can write to it; 0 means no answer yet, so a callback that
        // reports code 0 would leave the wait running until it times out.
        int[] result = new int[1];
        LoginManager.getInstance().login(app, (code, msg) -> result[0] = code);
        waitFor("guest login", () -> result[0] != 0);
        assertEquals(LoginManager.RESULT_OK, result[0]);
        return UserSession.getInstance().getUserId(app);
    }

    /** My VIP, built but not started, with its plan-list handler watched. */
    private ActivityController<AlienVipActivity> myVip() {
        // Built but not created, so the handler below is set before any lifecycle call.
        ActivityController<AlienVipActivity> controller = Robolectric.buildActivity(AlienVipActivity.class);
        AlienVipActivity vip = controller.get();
        List<Integer> planReplies = new ArrayList<>();
        Handler.Callback shown = new SubscriptionHandler(vip);
        // Records each what code, then hands the message to the usual SubscriptionHandler so the
        // screen still fills its lists.
        vip.checkHandler = new Handler(Looper.getMainLooper(), msg -> {
            planReplies.add(msg.what);
            return shown.handleMessage(msg);
        });
        // Keyed by the activity, so waitForPlans can find the recorder for the screen it starts.
        planRepliesOf.put(vip, planReplies);
        return controller;
    }

    private AlienVipActivity openMyVip() {
        return waitForPlans(myVip());
    }

    /**
     * Starts My VIP and waits for the plans and the Play Store's prices of the one-time plans (what
     * 2). The subscriptions (sold on Google Play only) are listed when the app's channel is
     * googleplay.
     */
    private AlienVipActivity waitForPlans(ActivityController<AlienVipActivity> controller) {
        // setup runs create, start and resume, which begins loading the plans.
        AlienVipActivity vip = controller.setup().get();
        List<Integer> planReplies = planRepliesOf.get(vip);
        // Code 2 is the Play price reply for the one-time plans; the wait also needs that list
        // shown with both of its items.
        waitFor("the plan lists with Play prices", () -> planReplies.contains(2)
                && vip.goodsRecycler2.getVisibility() == View.VISIBLE && vip.goodsAdapter2.getItemCount() == 2);
        return vip;
    }

    /**
     * The message names the condition the subscriptions depend on, since they are only listed for
     * the googleplay channel.
     */
    private static void assertSubscriptionsListed(AlienVipActivity vip) {
        assertEquals("subscriptions listed (umeng must report the app's channel googleplay)",
                View.VISIBLE, vip.goodsRecycler.getVisibility());
        assertEquals(Arrays.asList("vip_subscription_month", "vip_subscription_half_year"), codes(vip.goodsList));
    }

    /** Taps a one-time plan and opens the pay-way screen it asks for. */
    private PayActivity openPayWay(AlienVipActivity vip, int plan) {
        // Taps the plan's card; the screen then starts PayActivity for a result.
        tap(vip.goodsRecycler2, plan);
        waitFor("the pay-way screen", () -> shadowOf(vip).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(vip).getNextStartedActivityForResult();
        // The request code shows the intent came from the plan tap and not from another screen.
        assertEquals(PayActivity.REQUEST_CODE_PAY, next.requestCode);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next.intent).setup().get();
        // The first way is selected on open, and the screen is ready once its pay order exists.
        waitFor("the first way's pay order", () -> pay.selectedFields != null);
        return pay;
    }

    private void choose(PayActivity pay, String name) {
        // Nothing is clicked when the way is already selected; names are compared ignoring case.
        if (!name.equalsIgnoreCase(pay.selectedWay)) {
            ListView list = pay.findViewById(R.id.id_lv_pay_way);
            // The list is measured and laid out at 1080 × 1920 so its rows exist as child views.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The adapter row is turned into a child index by subtracting the first visible
            // position; with all rows visible that is 0.
            int row = pay.payWays.indexOf(way(pay, name));
            list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        }
        waitFor(name + "'s pay order", () -> pay.selectedFields != null);
    }

    private static void confirm(PayActivity pay) {
        // Fails if the button has no click listener.
        assertTrue(pay.findViewById(R.id.id_btn_confirm_buy).performClick());
    }

    /**
     * Case-insensitive lookup; a missing way fails the test with an AssertionError instead of
     * returning null.
     */
    private static PayWay way(PayActivity pay, String name) {
        for (PayWay way : pay.payWays) {
            if (name.equalsIgnoreCase(way.getName())) {
                return way;
            }
        }
        throw new AssertionError("no pay way " + name);
    }

    /**
     * Fills the card screen the way a user would: text fields directly, and the month and year
     * through the picker listener.
     */
    private static void fillCard(StripePayActivity card, String number, int month, int year, String cvc) {
        ((TextView) card.findViewById(R.id.id_spe_card_id)).setText(number);
        // What the month and year pickers report when a value is picked.
        new DatePickerSelectListener(card).onSelected(257, month);
        new DatePickerSelectListener(card).onSelected(258, year);
        ((TextView) card.findViewById(R.id.id_spe_cvc)).setText(cvc);
    }

    /**
     * Height is measured as UNSPECIFIED, so every card is laid out and each position has a view
     * holder.
     */
    private static View card(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the position is beyond the list.
        assertNotNull("no plan card at " + position, holder);
        return holder.itemView;
    }

    private static void tap(RecyclerView list, int position) {
        assertTrue(card(list, position).performClick());
    }

    /**
     * Keeps the list's order, so tests can check the server's ordering.
     */
    private static List<String> codes(List<Goods> goods) {
        List<String> codes = new ArrayList<>();
        for (Goods g : goods) {
            codes.add(g.getGoodsCode());
        }
        return codes;
    }

    /** Asks the server to cancel the order: status 1 while it is unpaid, -1 once paid or cancelled. */
    private ServiceData cancelOnServer(long orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", UserSession.getInstance().getToken(app));
        params.put("orderId", String.valueOf(orderId));
        // orderId goes as a string, with the current session token; the reply's status is what the
        // tests compare.
        ServiceData reply = new ServiceRequester().requestServiceData(app, ServicePath.UrlTypeEnum.OrderCancel, params);
        assertNotNull(reply);
        return reply;
    }

    /** The app's last ConfirmPayment analytics event for a pay way. */
    private JSONObject confirmPayment(String payPlatform) {
        // Keeps the last match, so with several events for one platform the latest wins; null when
        // there is none.
        JSONObject found = null;
        for (JSONObject properties : analytics.named("ConfirmPayment")) {
            if (payPlatform.equals(properties.optString("pay_platform"))) {
                found = properties;
            }
        }
        return found;
    }

    private JSONObject waitForConfirmPayment(String payPlatform, long millis) {
        // The event is read again after the wait, so the returned one is the latest at that
        // moment.
        waitFor("the " + payPlatform + " outcome", millis, () -> confirmPayment(payPlatform) != null);
        return confirmPayment(payPlatform);
    }

    /**
     * Defaults to 20 s.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        waitFor(what, 20_000, done);
    }

    private static void waitFor(String what, long millis, BooleanSupplier done) {
        // Polls the condition every 10 ms until it holds or the deadline passes.
        Stands.waitFor(what, millis, Duration.ofMillis(10), done);
    }
}
