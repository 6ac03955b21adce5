/*
 * Shows the VIP membership screen and runs its purchase flow. The screen holds two horizontal
 * goods lists and switches between a member panel and a non-member panel based on login and VIP
 * state. Picking a goods item records it in selectedGoods and branches two ways: subscription
 * goods go through a Google Play subscription check, and other goods go to a background purchase
 * task. Background tasks and billing callbacks report back through the Handler fields and the
 * package-level methods such as placeOrder, handleOrderFields and handlePayError, which share the
 * order state kept in fields. onCreate must find the views before the goods lists and status bar
 * are set up, because those steps use the views it finds.
 */
package cc.cyleren.major.alienUI;

import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.adapter.VipGoodsAdapter;
import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.alienUI.main.FeedbackDialogFragment;
import cc.cyleren.major.alienUI.main.PraiseDialogFragment;
import cc.cyleren.major.alienUI.main.VipGoodsManager;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.googlepayutil.GooglePayManager;
import cc.cyleren.major.entity.Fields;
import cc.cyleren.major.entity.Goods;
import cc.cyleren.major.entity.GoodsForReq;
import cc.cyleren.major.entity.GooglePayExtra;
import cc.cyleren.major.entity.OrderClient;
import cc.cyleren.major.entity.OrderFields;
import cc.cyleren.major.entity.Property;
import cc.cyleren.major.entity.RepMsg;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.Sku;
import cc.cyleren.major.entity.Subscription;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONObject;

public class AlienVipActivity extends AlienBaseActivity implements View.OnClickListener{


    /**
     * Only request code 12289 is handled here. The Google account name is copied from the result
     * extras, then the result goes on to the Google Play helper. Every request code, this one
     * included, still reaches the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
        if(requestCode == 12289){
            handlePurchaseResult(data);
            googlePayHelper.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code checked again in onRequestPermissionsResult to match the answer to the request
     * made in requestPhonePermissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 1002;
    private ImageView vipProfileView;
    RecyclerView goodsRecycler;
    RecyclerView goodsRecycler2;
    VipGoodsAdapter goodsAdapter;
    VipGoodsAdapter goodsAdapter2;
    /**
     * Filled by parseOrderId, cleared at the start of launchGooglePay, and reported as trade_id by
     * trackConfirmPayment when it is non-empty.
     */
    private String orderId; //订单Id
    private View statusBarView;//状态栏的View
    private View currentVipView;//起初加载的时候下方界面都隐藏，已经是vip显示vip界面
    private View nonVipView;//初次使用默认显示非会员界面
    VipGoodsManager mainFragment;
    /**
     * Backing list for the first recycler's adapter; the second list below backs the second
     * recycler.
     */
    List<Goods> goodsList = new ArrayList<>();
    List<Goods> goodsList2 = new ArrayList<>();
    /**
     * checkAlreadySubscribed compares these entries against the selected goods by goods id and
     * prop ids before it allows a new purchase.
     */
    List<Subscription> subscriptions = new ArrayList<>(); //subscription on google
    /**
     * Kept as a field rather than a local, so trackEnterPaymentPage overwrites keys on each call,
     * and entries from an earlier call are sent again when selectedGoods is null.
     */
    HashMap<String, Object> eventParams = new HashMap<>();
    /**
     * Set by onGoodsSelected. checkAlreadySubscribed, startGooglePay and launchGooglePay read it
     * without a null check, so it must be set before any of them runs.
     */
    Goods selectedGoods;
    OrderClient orderClient;
    /**
     * Reset to empty at the start of placeOrder; trackConfirmPayment adds it to the event only
     * when it is non-empty.
     */
    String orderCode = "";
    /**
     * Compared case-insensitively with "GOOGLE" in handleOrderFields to decide whether the Google
     * Play purchase is launched.
     */
    String payPlatform = "";
    String currencyName = "";
    /**
     * Parsed from the order fields' sale price, and set to 0 when that string cannot be parsed as
     * a double.
     */
    double salePrice;//当前会员支付金额
    /**
     * Set to true only when the chosen goods is a subscription and Play Services is available, and
     * set to false for all other goods.
     */
    boolean isSubscription = false;
    /**
     * Cleared in handleOrderFields for the GOOGLE platform and filled from the Play result extras
     * in handlePurchaseResult.
     */
    String googleAccount = "";
    private TextView vipEndTimeView;
    AppMessage appMessage;
    OrderFields orderFields;
    /**
     * Holds "subs" or "inapp", chosen in handleOrderFields from isSubscriptionGoods.
     */
    String payType;
    GooglePayManager googlePayHelper;
    /**
     * Decrypted from a stored preference. When it is empty and the helper is not initialised,
     * handleOrderFields fetches pay resources again instead of launching a purchase.
     */
    String googlePublicKey;
    private UserInfoReceiver userInfoReceiver;

    /**
     * The body is empty, so any onContentChanged logic further up the class chain does not run
     * when setContentView is called.
     */
    @Override
    public void onContentChanged() {
    }

    /**
     * A single listener is shared by both adapters, so a click in either list ends in the same
     * selection handling.
     */
    VipGoodsAdapter.GoodsClickListener goodsClickListener = new GoodsSelectCallback(this);
    /**
     * Each Handler is built while the activity is constructed, so it takes that thread's Looper.
     * Background tasks and callbacks therefore deliver their results on that thread through the
     * callback class each handler wraps.
     */
    private Handler orderHandler = new Handler(new OrderResultHandler(this));
    Handler payHandler = new Handler(new PayErrorHandler(this));
    Handler subscribeHandler = new Handler(new AlienVipToastHandler(this));
    Handler refreshHandler = new Handler(new AlienVipResultHandler(this));
    Handler checkHandler = new Handler(new SubscriptionHandler(this));
    private Handler vipInfoHandler = new Handler(new LoginRetryHandler(this));
    private final int typeInApp = 0;
    private final int typeSubs = 1;
    Handler googlePayHandler = new Handler(new PayResourceResultHandler(this));
    Handler queryHandler = new Handler(new ProductListHandler(this));

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The back arrow closes the screen and the restore label starts restorePurchases. Other
        // view ids do nothing, but the click tracking call after the switch runs for every click.
        switch (v.getId()){
            case R.id.actionbar_title_back:
                finish();
                break;
            case R.id.id_tv_restore:
                restorePurchases();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class UserInfoReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is matched case-insensitively; a match redraws the member and non-member
            // panels from the stored VIP state.
            if("cc.speedin.international.global.receiver_refresh_user_info".equalsIgnoreCase(action)){
                refreshVipStatus();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews assigns the recyclers and the status bar view that
        // initGoodsLists and initStatusBar dereference.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvip);
        initViews();
        initGoodsLists();
        initStatusBar();
        initPayComponents();
        checkVipExpiry();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate failed before initPayComponents registered the receiver;
        // unregistering a receiver that was never registered would throw.
        if (userInfoReceiver != null) {
            unregisterReceiver(userInfoReceiver);
        }
        if (googlePayHelper != null) {
            // Releases the billing helper built in initPayComponents.
            googlePayHelper.dispose();
        }
        super.onDestroy();
    }

    private void initPayComponents() {
        // Pay resources are refreshed at most once a day for a logged-in user. The stored
        // timestamp defaults to 0, so a resource that was never fetched counts as stale.
        if(UserSession.getInstance().isLoggedIn(getApplicationContext())){
            long updateTime = VpnUtils.getLongPref(getApplicationContext(), "key_pay_resource_update", 0L);
            if(VpnUtils.isOlderThanOneDay(updateTime)){
                fetchOrderStatus(0);
            }
        }
        // The public key is stored encrypted and is decrypted before being handed to the billing
        // helper; a missing preference starts as an empty string.
        String pkTmp = VpnUtils.getStringPref(getApplicationContext(), "key_pay_google_public_key", "");
        googlePublicKey = VpnUtils.decryptString(pkTmp, false);
        googlePayHelper = new GooglePayManager();
        googlePayHelper.init(this, googlePublicKey, new GooglePlayInitCallback(this));
        // Checks orders left pending from earlier purchases for the current user id.
        VipOrderManager.verifyPendingOrders(this, UserSession.getInstance().getUserId(this).longValue());
        IntentFilter userInfoFilter = new IntentFilter();
        userInfoFilter.addAction("cc.speedin.international.global.receiver_refresh_user_info");
        userInfoReceiver = new UserInfoReceiver();
        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, and older versions use the
        // plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(userInfoReceiver, userInfoFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(userInfoReceiver, userInfoFilter);
        }
    }

    private void initGoodsLists() {
        // Each recycler gets its own horizontal LinearLayoutManager, because a layout manager
        // cannot be attached to two RecyclerViews at once.
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsRecycler.setLayoutManager(ll);
        goodsAdapter = new VipGoodsAdapter(AlienVipActivity.this);
        goodsAdapter.setGoodsList(goodsList);
        goodsAdapter.setClickListener(goodsClickListener);
        goodsRecycler.setAdapter(goodsAdapter);
        // Adds the bounce-back over-scroll effect to the list.
        OverScrollDecoratorHelper.setUpOverScroll(goodsRecycler, 1);
        LinearLayoutManager ll2 = new LinearLayoutManager(this);
        ll2.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsRecycler2.setLayoutManager(ll2);
        goodsAdapter2 = new VipGoodsAdapter(AlienVipActivity.this);
        goodsAdapter2.setGoodsList(goodsList2);
        goodsAdapter2.setClickListener(goodsClickListener);
        goodsRecycler2.setAdapter(goodsAdapter2);
        OverScrollDecoratorHelper.setUpOverScroll(goodsRecycler2, 1);
    }

    private void initViews() {
        statusBarView = findViewById(R.id.id_vip_status_bar);
        currentVipView = findViewById(R.id.id_rl_current_vip);
        vipProfileView = findViewById(R.id.id_iv_vip_profile);
        nonVipView = findViewById(R.id.id_rl_non_vip);
        goodsRecycler = findViewById(R.id.id_recycler_goods_list);
        goodsRecycler2 = findViewById(R.id.id_recycler_goods_list_2);
        // Both the back arrow and the restore label send clicks to onClick on this activity.
        ImageView backView = findViewById(R.id.actionbar_title_back);
        backView.setImageResource(R.drawable.back_white);
        backView.setOnClickListener(this);
        findViewById(R.id.id_tv_restore).setOnClickListener(this);
        vipEndTimeView = findViewById(R.id.id_vip_end_time_valid);
        appMessage = new AppMessage();
        TextView titleView = findViewById(R.id.actionbar_title);
        titleView.setText(R.string.my_vip);
        titleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
    }

    /**
     * Shows the progress dialog, then runs the purchase task on the thread pool so the network
     * work stays off this thread.
     */
    final void startPurchase() {
        showLoading(true);
        ThreadPool.execute(new ActivityRefreshTask(this));
    }

    final void loadSubscriptionList(){
        ThreadPool.execute(new SubscriptionQueryTask(this));
    }

    /**
     * The answer is delivered to vipInfoHandler, which wraps LoginRetryHandler.
     */
    final void requestVipInfo(){
        ServiceRequester requester = new ServiceRequester();
        requester.requestInBackground(this, vipInfoHandler);
    }

    /**
     * The VIP info is requested again when the stored end time is less than one second ahead,
     * already past, or missing. For example, a stored value of 0 gives 0 minus the current time,
     * which is negative and so below 1000, and a request is sent.
     */
    private void checkVipExpiry() {
        if(UserSession.getInstance().isLoggedIn(getApplicationContext()) &&
                (VpnUtils.getLongPref(getApplicationContext(), "user_vip_end_time", 0L)-System.currentTimeMillis())< 1000){
            ServiceRequester requester = new ServiceRequester();
            requester.requestInBackground(this, vipInfoHandler);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array is treated as a rejection, as happens when the system
                // interrupts the request.
                if (grantResults.length == 0) {
                    ToastUtils.showLongToast(this, getString(R.string.permission_rejected));
                } else {
                    boolean granted = false;
                    // A value of -1 is PackageManager.PERMISSION_DENIED. The loop stops at the
                    // first denial, so the toast shows once no matter how many permissions were
                    // refused.
                    for (int gResult : grantResults) {
                        granted = gResult != -1;
                        //校验是否全部授予
                        if (!granted) {
                            ToastUtils.showLongToast(this, getString(R.string.permission_rejected));
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Any exception from super.onResume or the panel refresh is logged and dropped, so the
        // screen stays open.
        try {
            super.onResume();
            refreshVipStatus();
        } catch (Exception e) {
            Logger.info(TAG, "onresume err");
        }
    }

    private void requestPhonePermissions() {
        // A result of 0 is PERMISSION_GRANTED; when either permission is missing, both are
        // requested together under PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, permission.READ_PHONE_STATE) != 0 ||
                ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != 0)
            ActivityCompat.requestPermissions(this, new String[]{permission.READ_PHONE_STATE, permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    private void restorePurchases() {
        // There are three outcomes. A logged-out user is sent to login and VerifyResultCallback
        // continues; login state 1 shows the login prompt; any other state shows the
        // already-logged-in dialog.
        if (!UserSession.getInstance().isLoggedIn(getApplicationContext())) {//未登录，先登录
            showLoading(true);
            LoginManager.getInstance().login(getApplicationContext(), new VerifyResultCallback(this));
        } else if(UserSession.getInstance().getLoginState(getApplicationContext())==1) {
            showLoginPrompt();
        }else {
            //已登录
            showDialog(getString(R.string.vip_casual_has_login));
        }
    }

    /**
     * Logged-out users and non-VIP users both get the non-member panel. Only a current VIP sees
     * the member panel, the profile badge, the remaining-time text and the end date.
     */
    final void refreshVipStatus() {
        if (!UserSession.getInstance().isLoggedIn(getApplicationContext())) {//用户未登录
            nonVipView.setVisibility(View.VISIBLE);
            currentVipView.setVisibility(View.GONE);
            vipProfileView.setVisibility(View.GONE);
        }else {
            long vipEndTime = VpnUtils.getLongPref(getApplicationContext(), "user_vip_end_time", 0L);
            if (UserSession.getInstance().isVip(getApplicationContext())) {//会员未过期
                nonVipView.setVisibility(View.GONE);
                currentVipView.setVisibility(View.VISIBLE);
                vipProfileView.setVisibility(View.VISIBLE);
                // The remaining time is the stored end time minus now, in milliseconds. For
                // example, an end time 90,000 ms ahead passes 90000, and CountdownTextCallback
                // receives the split parts.
                TimeUtils.splitDuration(getApplicationContext(), Long.valueOf(vipEndTime - System.currentTimeMillis()), new CountdownTextCallback(this));
                vipEndTimeView.setText(TimeUtils.formatSlashDateMinute(vipEndTime));
            } else {//非会员
                nonVipView.setVisibility(View.VISIBLE);
                currentVipView.setVisibility(View.GONE);
                vipProfileView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A VIP gets the already-logged-in message. Otherwise the bound mail address from preferences
     * goes into the login prompt, or the no-account message is shown when no address is stored.
     */
    final void showLoginPrompt() {
        if ((UserSession.getInstance().isVip(getApplicationContext()))) {
            showDialog(getString(R.string.vip_casual_has_login));
        }else{
            String mailLogin = VpnUtils.getStringPref(getApplicationContext(), "key_sql_bind_mail", "");
            if (TextUtils.isEmpty(mailLogin)) {
                showDialog(getString(R.string.vip_no_sub_account));
            } else {
                showDialog(String.format(getString(R.string.my_vip_pls_login), mailLogin));
            }
        }
    }

    final void showPraiseFragment(){
        if(this.isFinishing()){// Prevent unsafe transaction
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PraiseDialogFragment praiseFragment = PraiseDialogFragment.newInstance();
        praiseFragment.setListener(new PraisePopupCallback(this, praiseFragment));
        // A failed add or commit, such as a commit after the state was saved, is logged rather
        // than crashing the activity.
        try {
            transaction.add(praiseFragment, "praiseFrag");
            transaction.commit();
        }catch (Exception e){
            Logger.info(TAG,"fragment show err");
        }
    }

    /**
     * Returns with no event when nothing is selected. The price comes only from the first SKU's
     * discount price, which falls back to 0 when unparsable and is left out when empty.
     */
    private void trackBuyGoodsDetail() {
        if(selectedGoods ==null ){
            return;
        }
        Map<String, Object> buyGDParams = new HashMap<>(6);
        buyGDParams.put("category_id", selectedGoods.getCategoryId());
        buyGDParams.put("goods_id", selectedGoods.getGoodsId());
        buyGDParams.put("goods_name", selectedGoods.getName());
        buyGDParams.put("goods_quantity", 1);
        // When the goods has no SKUs the event is not sent, even though the id and name entries
        // were already collected.
        if(selectedGoods.getSkues()==null || selectedGoods.getSkues()==null || selectedGoods.getSkues().size()<=0){
            return;
        }
        Sku sku = selectedGoods.getSkues().get(0);
        BigDecimal discountPrice;
        if (!TextUtils.isEmpty(sku.getDiscountPrice())) {
            try{
                discountPrice = new BigDecimal(sku.getDiscountPrice());
            }catch (Exception e){
                discountPrice = new BigDecimal(0);
            }
            buyGDParams.put( "unit_price", discountPrice);
            // The quantity is fixed at 1, so goods_price equals unit_price.
            buyGDParams.put("goods_price", discountPrice.multiply(BigDecimal.valueOf(1L)));
        }
        trackEvent("BuyGoodsDetail", buyGDParams);
    }

    /**
     * The result is posted to orderHandler as a message. what=1 carries the fields on success; 258
     * marks success without fields; the server status and message mark a rejection; 4097 marks no
     * response; a failed root-category lookup passes its own state and string.
     */
    void placeOrder(Goods goodsItem) {
        orderCode = "";
        Message msg = orderHandler.obtainMessage();
        RepMsg repMsg = new ServiceRequester().findRootCategory(getApplicationContext(), "AlienVIP");
        Logger.info(TAG, "rootCategory:" + repMsg);
        // State 1 is the only one treated as a successful lookup; any other state is posted
        // straight to the handler.
        if (repMsg.getState() == 1) {
            long rootCategoryId = repMsg.getLongA();
            GoodsForReq req = new GoodsForReq();
            req.setGoodsId(goodsItem.getGoodsId());
            req.setCount(1);
            req.setCategoryId(goodsItem.getCategoryId());
            // Only the first SKU's prop ids are sent; a goods item with no SKUs is ordered without
            // prop ids.
            if(goodsItem.getSkues()!=null && goodsItem.getSkues().size()>0){
                req.setPropIds(goodsItem.getSkues().get(0).getPropIds());
            }
            List<GoodsForReq> goodsForReqs = new ArrayList<>();
            goodsForReqs.add(req);
            Map<String, Object> orderParams = new HashMap<>(16);
            orderParams.put("userId", UserSession.getInstance().getUserId(getApplicationContext()));
            orderParams.put("token", UserSession.getInstance().getToken(getApplicationContext()));
            // The order always holds one item, uses no points and carries an empty remark.
            orderParams.put("avaiablePoint", 0);
            orderParams.put("rootCategoryId", rootCategoryId);
            orderParams.put("remark", "");
            orderParams.put("goods", goodsForReqs);
            ServiceData serviceData = new ServiceRequester().requestServiceData(getApplicationContext(), ServicePath.UrlTypeEnum.PlaceOrder, orderParams);
            if(serviceData!=null){
                if(serviceData.getStatus()==1){
                    if(serviceData.getFields()!=null){
                        msg.obj = serviceData.getFields();
                        msg.what = 1;
                    }else {
                        msg.what = 258;
                    }
                }else {
                    msg.what = serviceData.getStatus();
                    msg.obj = serviceData.getMsg();
                }
            }else {
                msg.what = 4097;
            }
            orderHandler.sendMessage(msg);
        } else {
            msg.what = repMsg.getState();
            msg.obj = repMsg.getStrA();
            orderHandler.sendMessage(msg);
        }
    }




    /**
     * Compares the first SKU's prop ids, ignoring case, with each subscription that has the same
     * goods id. A match stops the flow with the already-subscribed toast; with no match, or no
     * SKU, or no known subscriptions, the purchase starts.
     */
    final void checkAlreadySubscribed() {
        boolean isSubscribed = false;
        List<Sku> skuList = selectedGoods.getSkues();
        Sku sku = null;
        if (skuList.size() > 0) {
            sku = skuList.get(0);
        }
        if (subscriptions.size() > 0 && sku != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription.getGoodsId() != selectedGoods.getGoodsId()) {
                    continue;
                }
                if (sku.getPropIds().equalsIgnoreCase(subscription.getGoodsPropIds())) {
                    isSubscribed = true;
                    break;
                }
            }
        }
        if (!isSubscribed) {
            startPurchase();
        } else {
            showLoading(false);
            ToastUtils.showShortToastRes(this,R.string.vip_has_sub);
        }
    }

    /**
     * On API 19 and later the status bar becomes translucent, and the placeholder view takes its
     * height so the content below is not covered.
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = DeviceInfo.getStatusBarHeight(getBaseContext());
        }
    }

    /**
     * A null item is ignored. For subscription goods, nothing happens when Play Services is
     * unavailable, and isSubscription keeps its previous value.
     */
    void onGoodsSelected(Goods goodsItem) {
        if (goodsItem != null) {
            selectedGoods = goodsItem;
            trackBuyGoodsDetail();
            if (isSubscriptionGoods(selectedGoods)) {
                //订阅的商品
                if(googlePayHelper.checkPlayServices(this)){
                    isSubscription = true;
                    showLoading(true);
                    startGooglePay();
                }
            } else {
                isSubscription = false;
                //非订阅
                startPurchase();
            }
        }
    }

    /**
     * Shows progress and runs PayOrderRequestTask with the order fields and the chosen platform on
     * the thread pool.
     */
    void submitPayment(String payPlatform, Fields fields) {
        showLoading(true);
        PayOrderRequestTask payOrder = new PayOrderRequestTask(this, fields, payPlatform);
        ThreadPool.execute(payOrder);
    }

    /**
     * Both not-initialised and setup-not-done end with the same error toast. Only when the helper
     * is ready is the goods code checked against existing subscriptions, and
     * SubscriptionQueryCallback continues.
     */
    private void startGooglePay() {
        if (!googlePayHelper.isInited()) {
            Logger.info(TAG, "初始化SDK失败");
            showLoading(false);
            ToastUtils.showLongToastRes(this, R.string.my_vip_google_play_pay_err);
        } else if (!googlePayHelper.isSetupDone()) {
            showLoading(false);
            ToastUtils.showLongToastRes(this, R.string.my_vip_google_play_pay_err);
        } else {
            googlePayHelper.checkSubscription(selectedGoods.getGoodsCode(), new SubscriptionQueryCallback(this));
        }
    }

    /**
     * Type 0 is the daily refresh from initPayComponents, and type 1 is the re-fetch from
     * handleOrderFields when the public key is missing.
     */
    private void fetchOrderStatus(int type) {
        PayResourceFetchTask getOrderInfo = new PayResourceFetchTask(this, type);
        ThreadPool.execute(getOrderInfo);
    }

    /**
     * Skipped while finishing, so a dialog is not shown on a closing activity.
     */
    private void showDialog(String title){
        if (this.isFinishing()) {
            return;
        }
        new CommonDlg(this).setTitleText(title).show();
    }

    /**
     * optString returns an empty string when the key is missing. When the JSON cannot be parsed,
     * orderId keeps its previous value.
     */
    void parseOrderId(String msgr) {
        try {
            JSONObject order = new JSONObject(msgr);
            orderId = order.optString("orderId");
        } catch (Exception e) {
            Logger.info(TAG, "parse err");
        }
    }

    /**
     * Price and currency are recorded first and EnterPaymentPage is sent; for example, a sale
     * price of "9.99" gives 9.99 and "abc" gives 0. For GOOGLE with a goods code, a helper that is
     * not initialised is initialised with the key and the purchase launched at once. Without a
     * key, a logged-in user triggers a resource fetch and nothing launches.
     */
    void handleOrderFields(Fields fields) {
        if(fields!=null){
            try {
                salePrice = Double.valueOf(fields.getSalePrice());
            } catch (Exception e) {
                salePrice = 0d;
            }
            currencyName = fields.getCurrencyName();
            trackEnterPaymentPage(salePrice);
        }
        if("GOOGLE".equalsIgnoreCase(payPlatform)){
            googleAccount="";
            if(selectedGoods!=null && !TextUtils.isEmpty(selectedGoods.getGoodsCode())){
                payType = isSubscriptionGoods(selectedGoods) ? "subs" : "inapp";
                Logger.info(TAG, "google playTpe:"+ payType);
                if(!googlePayHelper.isInited()){
                    if(!TextUtils.isEmpty(googlePublicKey)){
                        googlePayHelper.init(this, googlePublicKey, null);
                        launchGooglePay(payType);
                    }else if(UserSession.getInstance().isLoggedIn(getApplicationContext())){
                        showLoading(true);
                        fetchOrderStatus(1);
                    }
                }else {
                    launchGooglePay(payType);
                }
            }

        }
    }

    void handlePayError(int responseCode, String e) {
        Logger.info(TAG, "google pay err:"+e);
        // -1002 and -1 show the pay error toast. -1005, marked in the comment below as a user
        // cancel, shows progress and runs OrderSubmitTask. Any other code is only logged.
        if(responseCode == -1002 ||responseCode==-1){
            ToastUtils.showShortToast(this, getString(R.string.my_vip_google_play_pay_err));
        }else if(responseCode==-1005){
            //用户取消了google支付
            Logger.info(TAG, "用户取消了google");
            appMessage.showProgress(this, getString(R.string.common_loading ));
            ThreadPool.execute(new OrderSubmitTask(this));
        }
    }

    /**
     * Clears orderId, then packs the goods code, user id and subscription flag into JSON that goes
     * to the billing helper with the purchase request. PurchaseResultCallback receives the
     * outcome.
     */
    void launchGooglePay(String type) {
        Logger.info(TAG, "google pay type:"+type);
        orderId = "";
        GooglePayExtra extraFields = new GooglePayExtra();
        extraFields.setGoodsCode(selectedGoods.getGoodsCode());
        extraFields.setUserId(String.valueOf(UserSession.getInstance().getUserId(getApplicationContext())));
        extraFields.setSubscription("subs".equalsIgnoreCase(type));
        googlePayHelper.subscribe(selectedGoods.getGoodsCode(), type, null, new PurchaseResultCallback(this), JsonUtils.toJson(extraFields));
    }

    private void handlePurchaseResult(Intent data) {
        if(data!=null && data.getExtras()!=null){
            // The account name defaults to an empty string when the extras lack that key.
            googleAccount = data.getExtras().getString("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT", "");
        }
    }

    /**
     * An unparsable discount price throws inside the try block before trackEvent, so the event is
     * dropped and only a log line is written.
     */
    private void trackEnterPaymentPage(double orderPrice) {
        try{
            if(selectedGoods!=null){
                eventParams.put("pay_price", orderPrice);
                eventParams.put("unit_price", Double.valueOf(selectedGoods.getDiscountPrice()));
                eventParams.put("category_id", selectedGoods.getCategoryId());
                eventParams.put("goods_id", selectedGoods.getGoodsId());
                eventParams.put("goods_name", selectedGoods.getName());
                eventParams.put("goods_price", Double.valueOf(selectedGoods.getDiscountPrice()));
                eventParams.put("pay_platform", payPlatform==null ? "":payPlatform);
            }
            trackEvent( "EnterPaymentPage", eventParams);
        }catch (Exception e){
            Logger.info(TAG, "upload event err");
        }
    }


    /**
     * The later pay_platform entry replaces the fixed "GOOGLE" value with payPlatform, or with an
     * empty string when that is null. goods_price and pay_price both come from the first SKU's
     * discount price, and any exception drops the whole event.
     */
    void trackConfirmPayment(HashMap<String , Object> confirmPay) {
        try {
            if(selectedGoods!=null){
                if(!TextUtils.isEmpty(orderId)){
                    confirmPay.put("trade_id", orderId);
                }
                if(!TextUtils.isEmpty(orderCode)){
                    confirmPay.put("order_code", orderCode);
                }
                confirmPay.put("pay_platform", "GOOGLE");
                confirmPay.put("unit_price", Double.valueOf(selectedGoods.getDiscountPrice()));
                confirmPay.put("category_id", selectedGoods.getCategoryId());
                confirmPay.put("goods_id", selectedGoods.getGoodsId());
                confirmPay.put("goods_name", selectedGoods.getName());
                confirmPay.put("goods_quantity", 1);
                confirmPay.put("discount_price", 0);
                if(selectedGoods.getSkues()!=null && selectedGoods.getSkues()!=null && selectedGoods.getSkues().get(0)!=null){
                    double discountPrice = Double.valueOf(selectedGoods.getSkues().get(0).getDiscountPrice());
                    confirmPay.put("goods_price", discountPrice);
                    confirmPay.put("pay_price", discountPrice);
                }
                confirmPay.put("pay_platform", payPlatform==null?"":payPlatform);
                confirmPay.put("discount_way", 0);
            }
            trackEvent( "ConfirmPayment", confirmPay);
        }catch (Exception e){
            Logger.info(TAG,"upload Event Err");
        }
    }

    /**
     * Reads the first SKU's client prop ids and returns true when any of them matches a property
     * whose compute value starts with "subscription". For example, client prop id 7 and property 7
     * with "subscription_month" give true. No SKUs, no ids or no properties give false.
     */
    private boolean isSubscriptionGoods(Goods goodsItem) {
        Logger.info(TAG, "google  Goods:"+goodsItem);
        if(goodsItem.getSkues()!=null && goodsItem.getSkues().size()>0){
            Sku sku = goodsItem.getSkues().get(0);
            if(sku!=null){
                sku.convertPropIdArr();
                List<Long> clientPropIds = sku.getClientPropIdsZ();
                if(clientPropIds!=null && clientPropIds.size()>0){

                    if(goodsItem.getProperties()!=null && goodsItem.getProperties().size()>0){
                        for (Long clientPropId : clientPropIds) {
                            for (Property property : goodsItem.getProperties()) {
                                if(clientPropId.longValue() == property.getId()){
                                    if(property.getComputeValue()!=null && property.getComputeValue().startsWith("subscription")){
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * Nothing is sent when no goods is selected. The price comes from the first SKU and falls back
     * to 0 when unparsable, and the quantity is always 1.
     */
    void trackGenerateOrder(int status, String msgr, String orderCode) {
        if(selectedGoods!=null){
            Map<String, Object> genOrderParams = new HashMap<>(6);
            genOrderParams.put("status", status);
            genOrderParams.put("msg", msgr);
            genOrderParams.put("order_code", orderCode);
            genOrderParams.put("category_id", selectedGoods.getCategoryId());
            genOrderParams.put("goods_id", selectedGoods.getGoodsId());
            genOrderParams.put("goods_name", selectedGoods.getName());
            genOrderParams.put("goods_quantity", 1);
            if(selectedGoods.getSkues()!=null && selectedGoods.getSkues().size()>0 && selectedGoods.getSkues().get(0)!=null){
                BigDecimal skuPrice;
                try {
                    skuPrice = new BigDecimal(selectedGoods.getSkues().get(0).getDiscountPrice());
                }catch (Exception e){
                    skuPrice = new BigDecimal(0);
                }
                genOrderParams.put("unit_price", skuPrice);
                genOrderParams.put("goods_price", skuPrice);
            }
            trackEvent( "GenerateOrderDetail", genOrderParams);
        }

    }

    /**
     * Does nothing until initViews has created appMessage; errors from showing or hiding the
     * progress dialog are logged and ignored.
     */
    void showLoading(boolean loading){
        if(appMessage!=null){
            try {
                if(loading){
                    appMessage.showProgress(this);
                }else {
                    appMessage.cancelProgress();
                }
            } catch (Exception e) {
                Logger.info(TAG, "appMessage Exception:"+e.getMessage());
            }
        }
    }
}
