/*
 * Drives the coupon, coupon-selection, app-acceleration mode, settings, web, language and
 * test-dialog screens under Robolectric by clicking their views, then reads back what they show,
 * store or start. Each test starts its own Backend on a free port, points the app's settings and
 * UserSession at it, and resets the login state to 0; tearDown stops that Backend. Accounts are
 * registered and logged in through ServiceRequester before a screen is built, so the screen's own
 * requests see the same server data. Work the screens finish later is awaited by polling with
 * waitFor or by advancing the main looper with idle.
 */
package cc.cyleren.major.alienUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.R;
import cc.cyleren.major.adapter.TicketsLVAdapter;
import cc.cyleren.major.alienUI.intelligentmodel.AccelerateAppManager;
import cc.cyleren.major.alienUI.intelligentmodel.EditAccelerateAppsAty;
import cc.cyleren.major.alienUI.intelligentmodel.IntelligentModelMainAty;
import cc.cyleren.major.alienUI.intelligentmodel.SearchAppsAty;
import cc.cyleren.major.alienUI.main.AlienMainActivity;
import cc.cyleren.major.alienUI.mytickets.InvalidTicketsActivity;
import cc.cyleren.major.alienUI.mytickets.MyTicketsActivity;
import cc.cyleren.major.alienUI.mytickets.TicketsFragment;
import cc.cyleren.major.alienUI.user.AccountActivity;
import cc.cyleren.major.alienUI.user.RegisterActivity;
import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.database.DbUtils;
import cc.cyleren.major.entity.Coupon;
import cc.cyleren.major.entity.Fields;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.view.sweetalert.MainTabDialog;
import host.Stands;
import stubs.backend.Backend;

/**
 * Coupons, select coupon, intelligent mode, settings, language, web and test screens, driven
 * through their views against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsAndRulesTest {
    /**
     * Every account registered here gets this password, and login sends the same one, so the two
     * helpers only agree while both use this constant.
     */
    private static final String PASS = "secret1";
    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the Backend choose a free port, so baseUrl differs from test to test; that
        // is why the session host is set again below.
        backend = Backend.start(0);
        context = RuntimeEnvironment.getApplication();
        // Runs before any screen is built, so every request a screen makes in these tests goes to
        // this test's Backend.
        Stands.pointSettings(context, backend);
        // UserSession keeps the host it read first; a new stand-in has a new port.
        UserSession.getInstance().setDynamicHost(context, backend.baseUrl());
        // Every test begins in login state 0; the settings test depends on that to reach the
        // registration screen, then switches to 2 for the account screen.
        UserSession.getInstance().setLoginState(context, 0);
    }

    @After
    public void tearDown() {
        // Stops the server so that no test reaches the previous test's data.
        backend.stop();
    }

    // ------------------------------------------------------------------ helpers

    private static void waitFor(String what, BooleanSupplier done) {
        // Polls the condition every 50 ms and gives up after 15 seconds; the label identifies
        // which wait failed.
        Stands.waitFor(what, 15_000, Duration.ofMillis(50), done);
    }

    private static void idle() {
        // Advances the paused main looper by 1.5 s of virtual time, which runs posted tasks and
        // delayed ones due within that window; used after actions whose effect a screen posts
        // rather than applies at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * Registers by e-mail with loginType "4" and an empty SMS code, asserts status 1, then asks
     * the Backend for the id it assigned to that address.
     */
    private long register(String mail) {
        Map<String, Object> params = new HashMap<>();
        params.put("openId", mail);
        params.put("password", PASS);
        params.put("smsCode", "");
        params.put("loginType", "4");
        assertEquals(1, new ServiceRequester().requestSignedService(context,
                ServicePath.UrlTypeEnum.Register, params, "register").getStatus());
        return Backend.userIdOf(mail);
    }

    /**
     * Sends a signed UserLogin request built by LoginUtils; the returned Fields carry the userId
     * and token that later requests need.
     */
    private Fields login(String mail) {
        ServiceData data = new ServiceRequester().requestSignedService(context, ServicePath.UrlTypeEnum.UserLogin,
                LoginUtils.buildLoginParams(context, mail, PASS, "4"), "login");
        assertEquals(1, data.getStatus());
        return data.getFields();
    }

    /**
     * Searches the attached fragments for the TicketsFragment whose arguments match both the type
     * and the status keys; fragments without a view are skipped because every caller reads lists
     * from the view.
     */
    private static TicketsFragment page(FragmentActivity activity, int type, int status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TicketsFragment && f.getView() != null
                    && f.getArguments().getInt(TicketsFragment.TICKET_TYPE_KEY) == type
                    && f.getArguments().getInt(TicketsFragment.TICKET_STATUS_KEY) == status) {
                return (TicketsFragment) f;
            }
        }
        throw new AssertionError("no coupon page " + type + "/" + status);
    }

    private static ListView listOf(Fragment page) {
        return page.getView().findViewById(R.id.id_swipe_listview);
    }

    private static TicketsLVAdapter couponsOf(Fragment page) {
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the wrapped
        // TicketsLVAdapter is unwrapped to count only the coupons, not header or footer rows.
        return (TicketsLVAdapter) ((HeaderViewListAdapter) listOf(page).getAdapter()).getWrappedAdapter();
    }

    private static View row(Fragment page, int position) {
        // Builds a new row view through the adapter instead of reading a laid-out child, so the
        // click listeners the adapter sets are the ones exercised.
        return couponsOf(page).getView(position, null, listOf(page));
    }

    /** What the swipy layout reports when the user pulls its list from that edge. */
    private static void pull(Fragment page, SwipyRefreshLayoutDirection edge) {
        SwipyRefreshLayout layout = page.getView().findViewById(R.id.id_swipe_view);
        // The listener sits in the private field mListener; calling it with an edge reproduces the
        // result of a pull without any touch events.
        SwipyRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh(edge);
    }

    /**
     * Always gifts the coupon at position 0: taps its share button, types the recipient into the
     * dialog that opens, and confirms.
     */
    private static void gift(Fragment page, String recipient) {
        row(page, 0).findViewById(R.id.id_coupon_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.common_dlg_input)).setText(recipient);
        dialog.findViewById(R.id.common_dlg_confirm).performClick();
    }

    private static void confirmLatestDialog() {
        // Acts on the most recently shown dialog, so it must be called straight after the action
        // that opens the dialog in question.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dlg_confirm).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void installLauncherApp(String pkg, String label) throws Exception {
        // Registers a package with one activity, pkg + ".Main", that answers MAIN/LAUNCHER, so
        // code listing launchable apps finds it; nonLocalizedLabel is the name the app lists show.
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, launcher);
    }

    private static RecyclerView.ViewHolder appRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Holders exist only for positions laid out, so null ones are skipped; a row not bound
            // yet ends in the AssertionError below.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && name.contentEquals(((TextView) holder.itemView.findViewById(R.id.id_tv_app_name)).getText())) {
                return holder;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static void clickAppButton(RecyclerView list, String name) {
        appRow(list, name).itemView.findViewById(R.id.id_iv_app_selected).performClick();
        // The list change after the click is posted, so the looper is advanced before anything is
        // checked.
        idle();
    }

    private static String engineField(String name) {
        // Reads a private String field of the controller from getIneController by reflection; the
        // tests compare its ruleFile and appFilterRule with the expected rule texts.
        return ReflectionHelpers.getField(AlienApplication.getInstance().getIneController(), name);
    }

    // ------------------------------------------------------------------ coupons

    @Test
    public void myCouponsPageGiftUseDetailAndInvalidTabs() throws Exception {
        // Two accounts: the owner whose coupons are shown and the friend who receives the gifts.
        long owner = register("owner@mail.test");
        long friend = register("friend@mail.test");
        // Storing the owner's login makes MyTicketsActivity request coupons as the owner.
        LoginUtils.saveLoginInfo(context, login("owner@mail.test"), PASS);
        UserSession.getInstance().setUserName(context, "owner@mail.test");

        // A new account has no coupons: both tabs say 0 and show the empty view.
        MyTicketsActivity tickets = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
        TextView discountTab = tickets.findViewById(R.id.id_tv_unused);
        TextView exchangeTab = tickets.findViewById(R.id.id_tv_used);
        // Each tab label ends with its count in parentheses, so "(0)" means the first load has
        // finished with nothing.
        waitFor("empty tabs", () -> discountTab.getText().toString().endsWith("(0)")
                && exchangeTab.getText().toString().endsWith("(0)"));
        // The two pages are told apart by their type argument; both use status 0.
        TicketsFragment discounts = page(tickets, MyTicketsActivity.STATUS_UNUSED, 0);
        TicketsFragment exchanges = page(tickets, MyTicketsActivity.STATUS_USED, 0);
        assertEquals(View.VISIBLE, discounts.getView().findViewById(R.id.id_coupon_no_own).getVisibility());

        // The test gives coupons; tapping the empty view loads the first page of 20.
        for (int i = 0; i < 25; i++) {
            // 25 coupons of type 2 fill the discount page and one of type 3 fills the exchange
            // page.
            Backend.giveCoupon(owner, 2, 10);
        }
        Backend.giveCoupon(owner, 3, 7);
        discounts.getView().findViewById(R.id.id_coupon_no_own_click).performClick();
        exchanges.getView().findViewById(R.id.id_coupon_no_own_click).performClick();
        // Pages hold 20 coupons, so the discount list shows 20 of its 25 while the label counts
        // all 25.
        waitFor("first page", () -> couponsOf(discounts).getCount() == 20 && couponsOf(exchanges).getCount() == 1);
        assertEquals(getString(R.string.coupon_0) + "(25)", discountTab.getText().toString());
        assertEquals(getString(R.string.coupon_1) + "(1)", exchangeTab.getText().toString());

        // Pull up: the next page continues after the last coupon shown.
        pull(discounts, SwipyRefreshLayoutDirection.BOTTOM);
        // The bottom pull appends the remaining 5 coupons: 20 + 5 = 25.
        waitFor("second page", () -> couponsOf(discounts).getCount() == 25);
        // Pull down: the list starts again from the first page with the new total.
        Backend.giveCoupon(owner, 2, 10);
        pull(discounts, SwipyRefreshLayoutDirection.TOP);
        // After a 26th coupon, a top pull reloads from the first page: the label reads (26) and
        // the list drops back to 20 rows.
        waitFor("refresh", () -> discountTab.getText().toString().endsWith("(26)"));
        assertEquals(20, couponsOf(discounts).getCount());
        // A full page again: the list can be pulled up for the next one.
        assertEquals(SwipyRefreshLayoutDirection.BOTH,
                ((SwipyRefreshLayout) discounts.getView().findViewById(R.id.id_swipe_view)).getDirection());

        // The detail toggles.
        View first = row(discounts, 0);
        TextView detail = first.findViewById(R.id.coupon_detail);
        assertEquals(View.GONE, detail.getVisibility());
        first.findViewById(R.id.coupon_check_detail).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        // The expanded detail shows the desc from the first coupon's props.
        assertEquals(((Coupon) couponsOf(discounts).getItem(0)).getProps().getDesc(), detail.getText().toString());
        first.findViewById(R.id.coupon_check_detail).performClick();
        assertEquals(View.GONE, detail.getVisibility());

        // Gifting: empty, own id and malformed entries are refused with their messages.
        gift(discounts, "");
        assertEquals(getString(R.string.coupon_err_input_null), toast());
        gift(discounts, String.valueOf(owner));
        assertEquals(getString(R.string.coupon_err_input_yourself), toast());
        gift(discounts, "friend@");
        assertEquals(getString(R.string.coupon_err_format_input), toast());
        // By id and by e-mail the coupon moves to the other user.
        gift(discounts, String.valueOf(friend));
        // Each accepted gift removes one coupon from the owner's page: 20 to 19 here, then 18 by
        // e-mail.
        waitFor("gift by id", () -> couponsOf(discounts).getCount() == 19);
        assertEquals(getString(R.string.coupon_gifted_success), toast());
        gift(discounts, "friend@mail.test");
        waitFor("gift by mail", () -> couponsOf(discounts).getCount() == 18);
        Fields friendSession = login("friend@mail.test");
        Map<String, Object> query = new HashMap<>();
        query.put("userId", friendSession.getUserId());
        query.put("token", friendSession.getToken());
        // Asks as the friend for status-0, type-2 coupons from the start (lastId 0, page of 20); a
        // total of 2 shows both the id and the e-mail gift arrived.
        query.put("couponStatus", 0);
        query.put("couponType", 2);
        query.put("pageSize", 20);
        query.put("lastId", 0L);
        ServiceData friendCoupons = new ServiceRequester().requestServiceData(context, ServicePath.UrlTypeEnum.CouponList, query);
        assertEquals(2, friendCoupons.getFields().getTotal());

        // Using the exchange coupon consumes it and refreshes the session (now VIP).
        assertFalse(VpnUtils.getBooleanPref(context, "user_is_vip", false));
        row(exchanges, 0).findViewById(R.id.id_use_now).performClick();
        // Use-now opens a confirmation dialog; only confirming it sends the request.
        confirmLatestDialog();
        waitFor("coupon used", () -> couponsOf(exchanges).getCount() == 0
                && VpnUtils.getBooleanPref(context, "user_is_vip", false)
                && VpnUtils.getLongPref(context, "user_vip_end_time", 0L) > 0);

        // The page's invalid-coupons link opens that screen: three tabs; the used one holds the
        // coupon, stamped.
        exchanges.getView().findViewById(R.id.view_invalid).performClick();
        // getNextStartedActivity removes the intent it returns, so each started screen is checked
        // once.
        Intent invalidIntent = shadowOf(tickets).getNextStartedActivity();
        assertEquals(InvalidTicketsActivity.class.getName(), invalidIntent.getComponent().getClassName());
        InvalidTicketsActivity invalid = Robolectric.buildActivity(InvalidTicketsActivity.class, invalidIntent).setup().get();
        assertEquals(3, ((ViewPager) invalid.findViewById(R.id.invalid_tickets_viewpager)).getAdapter().getCount());
        for (int id : new int[]{R.id.id_tv_unused, R.id.id_tv_used, R.id.id_tv_overdue}) {
            assertEquals(View.VISIBLE, invalid.findViewById(id).getVisibility());
        }
        // The page of type 3, status 1 holds the exchange coupon used above.
        waitFor("used tab", () -> couponsOf(page(invalid, 3, 1)).getCount() == 1);
        // The seal on its row marks the coupon as used.
        assertEquals(View.VISIBLE, row(page(invalid, 3, 1), 0).findViewById(R.id.id_coupon_seal).getVisibility());
    }

    @Test
    public void selectCouponReturnsTheChosenCouponWithItsId() {
        // Two coupons with ids 11 and 12 are passed as JSON; the selectCoupon extra of 11 marks
        // the first as the current choice.
        String coupons = "[{\"id\":11,\"title\":\"Discount coupon\",\"giftable\":1,\"startTime\":0,"
                + "\"expireTime\":4102444800000,\"props\":{\"reachedPrice\":\"50\",\"fee\":\"10\",\"desc\":\"a\"}},"
                + "{\"id\":12,\"title\":\"Discount coupon\",\"giftable\":0,\"startTime\":0,"
                + "\"expireTime\":4102444800000,\"props\":{\"reachedPrice\":\"20\",\"fee\":\"5\",\"desc\":\"b\"}}]";
        Intent intent = new Intent(context, SelectCouponActivity.class)
                .putExtra("couponListJson", coupons).putExtra("selectCoupon", 11L);
        SelectCouponActivity select = Robolectric.buildActivity(SelectCouponActivity.class, intent).setup().get();
        ListView list = select.findViewById(R.id.id_select_coupon_list_view);
        // The selected mark is visible on row 0 because its id equals the selectCoupon extra.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.id_coupon_select).getVisibility());

        // Choosing position 1 sets result code 1 with the chosen coupon as Gson JSON under RESULT
        // and finishes the screen; coupon 12 is expected.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowActivity shadow = shadowOf(select);
        assertEquals(1, shadow.getResultCode());
        Coupon chosen = new Gson().fromJson(shadow.getResultIntent().getStringExtra("RESULT"), Coupon.class);
        assertEquals(12, chosen.getId());
        assertTrue(select.isFinishing());
    }

    // ------------------------------------------------------------------ intelligent mode

    @Test
    public void intelligentModeAppsReachTheVpnSdk() throws Exception {
        // Three launcher apps; two names contain "Ma", which the search below relies on.
        installLauncherApp("com.example.mail", "Mail Tool");
        installLauncherApp("com.example.map", "Map Guide");
        installLauncherApp("com.example.chat", "Chat Room");
        // Clears the manager's cached app list so it reflects the packages just installed.
        AccelerateAppManager.getInstance().clearCache();
        VpnLine line = new VpnLine();
        line.setRuleUrl(backend.baseUrl() + "rules/smart.rule");
        line.setDefaultRuleUrl(backend.baseUrl() + "rules/global.rule");
        // The selected line names a smart and a global rule URL; their texts are saved in the
        // database under those URLs, and the engine's ruleFile is later compared with these exact
        // texts.
        VpnUtils.saveSelectedLine(context, line);
        String smartRule = "[Rule]\nDOMAIN-SUFFIX,example.test,PROXY\nFINAL,DIRECT";
        String globalRule = "[Rule]\nDOMAIN,global.example.test,PROXY\nFINAL,PROXY";
        DbUtils db = new DbUtils(context, AppConstants.DB_PATH_FORMAT);
        db.saveRuleFile(line.getRuleUrl(), smartRule);
        db.saveRuleFile(line.getDefaultRuleUrl(), globalRule);

        IntelligentModelMainAty main = Robolectric.buildActivity(IntelligentModelMainAty.class).setup().get();
        // Waits until the manager has loaded all three installed apps before checking the screen.
        waitFor("installed apps", () -> AccelerateAppManager.getInstance().getInstalledApps().size() == 3);
        idle();
        // With no app chosen yet, global mode is the one marked.
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_iv_global_selected).getVisibility());

        // Intelligent mode is refused with its dialog while no app is chosen; the dialog leads to editing.
        main.findViewById(R.id.id_rl_intelli_item).performClick();
        // Without chosen apps, tapping intelligent mode shows this dialog and leaves smart mode
        // off.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(getString(R.string.intelli_to_add_title),
                ((TextView) refused.findViewById(R.id.common_dlg_title)).getText().toString());
        assertFalse(LoginUtils.isSmartModelsEnabled(context));
        assertEquals(View.GONE, main.findViewById(R.id.id_iv_intelli_selected).getVisibility());
        confirmLatestDialog();
        // The edit screen is started for a result; its intent is reused below to deliver that
        // result.
        ShadowActivity.IntentForResult toEdit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditAccelerateAppsAty.class.getName(), toEdit.intent.getComponent().getClassName());

        // Edit lists the installed apps; "+" adds one at once and turns intelligent mode on.
        EditAccelerateAppsAty edit = Robolectric.buildActivity(EditAccelerateAppsAty.class, toEdit.intent).setup().get();
        RecyclerView editList = edit.findViewById(R.id.rv_sticky_example);
        idle();
        assertEquals(3, editList.getAdapter().getItemCount());
        // Adding an app turns intelligent mode on at once.
        clickAppButton(editList, "Mail Tool");
        assertTrue(LoginUtils.isSmartModelsEnabled(context));
        // Each chosen app appears in the engine's app filter as an APP,package,PROXY line.
        assertTrue(engineField("appFilterRule").contains("APP,com.example.mail,PROXY"));

        // Search finds apps by name; add one, remove another (after its confirm).
        SearchAppsAty search = Robolectric.buildActivity(SearchAppsAty.class).setup().get();
        ((EditText) search.findViewById(R.id.id_et_input_search)).setText("Ma");
        RecyclerView found = search.findViewById(R.id.id_recycler_search_app);
        idle();
        // "Ma" matches Mail Tool and Map Guide, but not Chat Room.
        assertEquals(2, found.getAdapter().getItemCount());
        clickAppButton(found, "Map Guide");
        // Removing Mail Tool asks first; its confirmation dialog is accepted next, and the looper
        // is advanced so the filter updates.
        clickAppButton(found, "Mail Tool");
        confirmLatestDialog();
        idle();
        // After the changes the filter holds the map app and no longer mentions the mail app.
        String filter = engineField("appFilterRule");
        assertTrue(filter.contains("APP,com.example.map,PROXY"));
        assertFalse(filter.contains("com.example.mail"));

        // Back on the mode screen: intelligent mode with the chosen app listed.
        shadowOf(main).receiveResult(toEdit.intent, Activity.RESULT_OK, null);
        // Delivers RESULT_OK to the mode screen as if the edit screen had returned; it then marks
        // intelligent mode selected.
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_iv_intelli_selected).getVisibility());
        // Only the map app remains chosen, so the list shows one row.
        assertEquals(1, ((ListView) main.findViewById(R.id.id_lv_intelli_app)).getAdapter().getCount());

        // Global: the line's global rule file and no app filter; intelligent: smart rule + apps.
        main.findViewById(R.id.id_rl_global_item).performClick();
        // Global mode loads the line's global rule text and empties the app filter.
        waitFor("global rule", () -> globalRule.equals(engineField("ruleFile")) && engineField("appFilterRule").isEmpty());
        assertFalse(LoginUtils.isSmartModelsEnabled(context));
        main.findViewById(R.id.id_rl_intelli_item).performClick();
        // Switching back restores the smart rule text and the chosen app in the filter.
        waitFor("smart rule", () -> smartRule.equals(engineField("ruleFile"))
                && engineField("appFilterRule").contains("APP,com.example.map,PROXY"));
        assertTrue(LoginUtils.isSmartModelsEnabled(context));
    }

    // ------------------------------------------------------------------ settings, web, language, test screen

    @Test
    public void settingsOpensItsPagesAndTheWebTitleComesFromThePage() throws Exception {
        // The shadow records each started intent, so every click below is followed by reading the
        // next one.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        settings.findViewById(R.id.settings_user_account).performClick();
        assertEquals(RegisterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // With login state 2 the same account item opens AccountActivity instead of
        // RegisterActivity.
        UserSession.getInstance().setLoginState(context, 2);
        settings.findViewById(R.id.settings_user_account).performClick();
        assertEquals(AccountActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.settings_more_language).performClick();
        assertEquals(MoreLanguageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.settings_connect_us).performClick();
        Intent mail = shadow.getNextStartedActivity();
        // Contact opens a mail composer: an ACTION_SENDTO intent whose data uses the mailto
        // scheme.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        settings.findViewById(R.id.id_terms_service).performClick();
        // Terms and privacy both open the web screen with the page address in the web_url extra.
        assertTrue(shadow.getNextStartedActivity().getStringExtra("web_url").contains("termsofservices"));
        settings.findViewById(R.id.id_privacy_policy).performClick();
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(AlienWebActivity.class.getName(), privacy.getComponent().getClassName());
        String url = privacy.getStringExtra("web_url");

        AlienWebActivity web = Robolectric.buildActivity(AlienWebActivity.class, privacy).setup().get();
        WebView webView = web.findViewById(R.id.web_activity_wb);
        ShadowWebView page = shadowOf(webView);
        TextView title = web.findViewById(R.id.actionbar_title);
        // The web screen loads the URL from its intent, and the title stays empty until the page
        // reports one.
        assertEquals(url, page.getLastLoadedUrl());
        assertEquals("", title.getText().toString());
        page.getWebChromeClient().onProgressChanged(webView, 100);
        // At progress 100 the progress bar is hidden (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, web.findViewById(R.id.web_activity_pb).getVisibility());
        // What the WebView does when the page has loaded: the client hands the HTML to the bridge.
        page.getWebViewClient().onPageFinished(webView, url);
        // On page finish the client loads a javascript: URL that calls HtmlViewer.showHTML;
        // Robolectric's WebView runs no JavaScript, so the test calls the bridge directly below.
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:window.HtmlViewer.showHTML("));
        Object bridge = page.getJavascriptInterface("HtmlViewer");
        Method showHtml = bridge.getClass().getMethod("showHTML", String.class);
        // The bridge object's class may not be public, so the method is made accessible before
        // invoking it with sample HTML.
        showHtml.setAccessible(true);
        showHtml.invoke(bridge, "<head><title>Privacy policy</title></head><body>text</body>");
        idle();
        // The title shown is taken from the title element of the HTML handed to the bridge, after
        // the looper runs the posted update.
        assertEquals("Privacy policy", title.getText().toString());
        // Links stay in the WebView.
        String next = backend.baseUrl() + "next.html";
        // The client handles link loads itself: it returns true and loads the link in the same
        // WebView.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, next));
        assertEquals(next, page.getLastLoadedUrl());
    }

    @Test
    public void anotherLanguageIsSavedAndTheMainScreenRestartsInIt() {
        MoreLanguageActivity languages = Robolectric.buildActivity(MoreLanguageActivity.class).setup().get();
        TextView save = languages.findViewById(R.id.actionbar_right_btn);
        // Save stays unclickable until a language is chosen.
        assertFalse(save.isClickable());
        ListView list = languages.findViewById(R.id.language_list);
        // The item at position 1 is the one whose code "ja" is saved below.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(save.isClickable());
        save.performClick();
        assertEquals("ja", VpnUtils.getStringPref(context, "language", ""));
        // Saving applies the chosen locale to this screen's resources as well as storing it under
        // the language preference.
        assertEquals("ja", languages.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(AlienMainActivity.class.getName(), restart.getComponent().getClassName());
        // The main screen is restarted with FLAG_ACTIVITY_CLEAR_TOP so it comes back with the new
        // language.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The restarted main screen shows its texts in Japanese.
        AlienMainActivity main = Robolectric.buildActivity(AlienMainActivity.class, restart).setup().get();
        // The VPN state label of the new main screen uses its Japanese text.
        assertEquals("タップして接続", ((TextView) main.findViewById(R.id.id_tv_vpn_state)).getText().toString());
    }

    @Test
    public void testScreenShowsItsTwoDialogs() {
        TestFuncActivity test = Robolectric.buildActivity(TestFuncActivity.class).setup().get();
        test.findViewById(R.id.id_test_a).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Button A shows a MainTabDialog; confirming it dismisses the dialog once the looper runs.
        assertTrue(prompt instanceof MainTabDialog && prompt.isShowing());
        prompt.findViewById(R.id.main_tab_dlg_confirm).performClick();
        idle();
        assertFalse(prompt.isShowing());
        test.findViewById(R.id.id_test_b).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        // Button B opens a second, separate MainTabDialog rather than showing the first again.
        assertNotSame(prompt, update);
        assertTrue(update instanceof MainTabDialog && update.isShowing());
        update.findViewById(R.id.main_tab_dlg_version_update_ignore).performClick();
        // Ignoring the update stores this value under the ignore_check_update preference.
        assertEquals("ffe.es", VpnUtils.getStringPref(context, "ignore_check_update", ""));
    }

    private String getString(int id) {
        // Resolves resource strings through the application context, which the language test
        // switches to Japanese only on its own screen's resources.
        return context.getString(id);
    }
}
