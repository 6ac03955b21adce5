/*
 * Shows the payment methods an order can use, prepares per-method order data in the background,
 * and hands the confirmed order to the chosen payment provider. The launching Intent supplies the
 * preferred way, the source place and an OrderFields that must be present, because initViews reads
 * its pay platforms right away. The method list is the order's '|'-separated platforms, filtered
 * to the locally supported names and ordered by a stored preference. Selecting a way clears
 * selectedFields and runs PayOrderCreator on ThreadPool; confirming either pays with
 * selectedFields or asks for them again. Provider keys come from PayResourceLoader, and provider
 * results return through onActivityResult and the listener objects built with this activity.
 */
package cc.cyleren.major.alienUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.adapter.PayWayAdp;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserInfoRefreshCallback;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.pay.Alipay;
import cc.cyleren.major.common.util.pay.PayPalHelper;
import cc.cyleren.major.common.util.pay.WeChatPay;
import cc.cyleren.major.common.util.googlepayutil.GooglePayManager;
import cc.cyleren.major.entity.EventParams;
import cc.cyleren.major.entity.Fields;
import cc.cyleren.major.entity.GooglePayExtra;
import cc.cyleren.major.entity.OrderFields;
import cc.cyleren.major.entity.PayInfo;
import cc.cyleren.major.entity.PayWay;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.view.AppMessage;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends AlienBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request code used by start(); callers match it in their own onActivityResult.
     */
    public static final int REQUEST_CODE_PAY = 817;
    private static final String KEY_SELECTED_WAY = "selectedWay";
    private static final String KEY_PARAMS_PLACE = "paramsPlace";
    private static final String KEY_PARAMS_ORDER_INFO = "paramsOrderInfo";
    /**
     * Place values compared against the KEY_PARAMS_PLACE extra; they set placeLabel and choose the
     * preference key that remembers the last way.
     */
    public static final String PLACE_MALL = "SpeedinGoods";//商城
    public static final String PLACE_VIP = "AlienVIP";//VIP

    String stripeKey;
    String publishKey;
    String googlePublicKey;
    String payPalToken;
    private final int statusIdle = 0;
    private final int statusBusy = 1;
    PayWayAdp wayAdapter;
    List<PayWay> payWays = new ArrayList<>();
    OrderFields orderFields;
    /**
     * Holds the upper-case way name. It becomes null after onCreate when the extra is absent, and
     * initViews then replaces it with the first listed way if there is one.
     */
    String selectedWay = "";
    HashMap<String, Object> payParams = new HashMap<>();
    private String tradeId;
    AppMessage appMessage;
    String placeType = "";// 来源位置
    /**
     * Set to "MALL" or "VIP" from placeType, and left empty for any other place; it is sent with
     * analytics and event params.
     */
    private String placeLabel = "";//用于统计

    /**
     * Per-way order data for selectedWay; null until loaded, and reset to null whenever a
     * different way is tapped.
     */
    Fields selectedFields;


    private PayPalHelper payPalHelper;
    GooglePayManager googlePayHelper;

    private TextView confirmButton;
    private TextView sumPriceView;// 总认购价格
    private TextView extraFundView;// 自交服务费
    /**
     * Each Handler wraps a callback object that holds this activity, so messages posted from
     * worker threads are handled on the thread that created the activity.
     */
    Handler payResultHandler = new Handler(new PayOrderHandler(this));
    Handler orderHandler = new Handler(new PayResultHandler(this));
    Handler stripeHandler = new Handler(new PayMetaHandler(this));
    Handler googlePayHandler = new Handler(new PayInitHandler(this));
    /**
     * Filled by updatePayAmount from selectedFields; an unparsable price leaves 0.
     */
    double payAmount = 0;
    String currencyCode = "";
    private EventParams eventParams;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        // Results with request code 4097 go to payPalHelper, which reports through a
        // PayResultListener.
        if (4097 == requestCode) {
            payPalHelper.handleResult(this, requestCode, resultCode, data, new PayResultListener(this));
        }
        // The Stripe screen closes this one only when it returns its own success result code;
        // finishOnSuccess(false) leaves the activity open.
        if (StripePayActivity.requestCode == requestCode && resultCode == StripePayActivity.resultCode) {
            finishOnSuccess(false);
        }
        // For request code 12289 the account in the result extras is saved before the billing
        // helper handles the result.
        if (requestCode == 12289) {
            saveGoogleAccount(data);
            googlePayHelper.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_select_pay);
        Intent intent = getIntent();
        if (intent != null) {
            selectedWay = intent.getStringExtra(KEY_SELECTED_WAY);
            placeType = intent.getStringExtra(KEY_PARAMS_PLACE);
            orderFields = (OrderFields) intent.getSerializableExtra(KEY_PARAMS_ORDER_INFO);
            if (PLACE_MALL.equals(placeType)) {
                placeLabel = "MALL";
            } else if (PLACE_VIP.equals(placeType)) {
                placeLabel = "VIP";
            }
        }
        // Order matters: initViews creates sumPriceView, which initPayHelpers writes to, and fills
        // payWays, which refreshPayWays checks.
        initViews();
        initPayHelpers();
        bindListeners();
        refreshPayWays();
        if (UserSession.getInstance().isLoggedIn(getApplicationContext())) {
            // The last config update time defaults to 0 when none is stored. Config is refetched
            // with flag 0 only for a logged-in user whose stored time is older than a day.
            long lastTime = VpnUtils.getLongPref(getApplicationContext(), "key_pay_resource_update", 0);
            boolean passOneDay = VpnUtils.isOlderThanOneDay(lastTime);
            if (passOneDay) fetchPayConfig(0);
        }
    }

    private void initPayHelpers() {
        eventParams = new EventParams();
        payPalHelper = PayPalHelper.getInstance();
        // Shows the order's own sale price until per-way fields arrive and refreshPriceViews
        // replaces it.
        sumPriceView.setText(getString(R.string.common_currency) + " " + orderFields.getSalePrice());
        // The Google public key is stored encoded and passed through VpnUtils.decryptString. An
        // empty key leaves startPay to init later or fetch config.
        googlePublicKey = VpnUtils.decryptString(VpnUtils.getStringPref(getApplicationContext(), "key_pay_google_public_key", ""), false);
        googlePayHelper = new GooglePayManager();
        googlePayHelper.init(this, googlePublicKey, new GooglePlayBindListener(this));
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
    }

    /**
     * 刷新价格显示
     */
    final void refreshPriceViews() {
        // Does nothing while no way's fields are loaded. A missing price or service charge clears
        // its view so a previous way's amount isn't shown.
        if (selectedFields != null) {
            if (!TextUtils.isEmpty(selectedFields.getSalePrice())) {
                sumPriceView.setText(String.valueOf(selectedFields.getCurrencyName() + " " + selectedFields.getSalePrice()));
            } else {
                sumPriceView.setText("");
            }
            if (!TextUtils.isEmpty(selectedFields.getBrokage())) {
                extraFundView.setText(String.valueOf(getString(R.string.pay_own_service_charge) + " " + selectedFields.getCurrencyName() + " " + selectedFields.getBrokage()));
            } else {
                extraFundView.setText("");
            }
        }
    }

    /**
     * Sends purchase analytics for the loaded fields. An absent or unparsable price is reported as
     * 0, and a coupon id is sent only when it is positive, otherwise as an empty string.
     */
    final void reportPayEvent() {
        if (selectedFields != null) {
            double price = 0;
            String payPrice = selectedFields.getSalePrice();
            if (payPrice != null) {
                try {
                    price = Double.valueOf(selectedFields.getSalePrice());
                } catch (Exception ignored) {
                }
            }
            String couponId = "";
            if (orderFields.getCouponId() > 0) {
                couponId = String.valueOf(orderFields.getCouponId());
            }
            AnalyticsTracker.trackPurchase(getApplicationContext(), placeLabel, price, selectedFields.getCurrencyName());
            AnalyticsTracker.logEcommercePurchase(firebaseAnalytics, price, selectedFields.getCurrencyName(), selectedWay, orderFields.getOrderCode(), couponId);
        }
    }

    private void refreshPayWays() {
        // With no listed ways there is nothing to load; otherwise PayWayLoader runs on ThreadPool.
        if (payWays.size() <= 0) {
            return;
        }
        ThreadPool.execute(new PayWayLoader(this));
    }

    void startPay(Fields payFields) {
        // Event params are filled from the fields before dispatch. For example, a sale price
        // "19.99" becomes 19.99 and an unparsable one becomes 0.
        if (payFields != null) {
            onPriceChanged(payFields.getSalePrice());
            eventParams.setCurrency(payFields.getCurrencyName());
            eventParams.setPlaceType(placeLabel);
            double price = 0;
            String salePrice = payFields.getSalePrice();
            if (salePrice != null) {
                try {
                    price = Double.valueOf(payFields.getSalePrice());
                } catch (Exception ignored) {
                }
            }
            eventParams.setSalePrice(price);
            eventParams.setOrderCode(payFields.getOrderCode());
        }
        // Way names are compared without regard to case; a way matching no branch does nothing
        // here.
        if ("PAYPAL".equalsIgnoreCase(selectedWay)) {
            payWithPayPal(payFields);
        } else if ("PAYPAL_CREDIT".equalsIgnoreCase(selectedWay)) {
            // PayPal Credit opens a web screen with the pay data as its URL extra and does nothing
            // when pay data is missing.
            if (payFields.getPayData() != null) {
                Logger.verbose(TAG, "payData url ===" + payFields.getPayData().getApprovalUrl());
                Intent intent = new Intent(this, PayPalCreditWebActivity.class);
                intent.putExtra("from", "vip");
                intent.putExtra("web_title", getString(R.string.select_pay_way_pay_pal_credit));
                intent.putExtra("web_url", payFields.getPayData());
                intent.putExtra("param_event", eventParams);
                startActivity(intent);
            }
        } else if ("WEIXIN".equalsIgnoreCase(selectedWay)) {
            payWithWeixin(payFields);
        } else if ("ALIPAY".equalsIgnoreCase(selectedWay) || "ALIPAY_GLOBAL".equalsIgnoreCase(selectedWay)) {
            // Alipay starts only when pay data carries a non-empty strA string, and ALIPAY_GLOBAL
            // takes the same path.
            if (payFields != null && payFields.getPayData() != null && !TextUtils.isEmpty(payFields.getPayData().getStrA())) {
                new Alipay(this, payFields.getPayData().getStrA(), new PayResultCallback(this)).pay();
            }
        } else if ("STRIPE".equalsIgnoreCase(selectedWay)) {
            // Without a Stripe publish key it shows loading and fetches config with flag 1 instead
            // of opening the Stripe screen.
            if (TextUtils.isEmpty(publishKey)) {
                appMessage.showProgress(this, getString(R.string.common_loading));
                fetchPayConfig(1);
            } else {
                Intent intent = new Intent(this, StripePayActivity.class);
                intent.putExtra("order_params", orderFields);
                intent.putExtra("param_publish_key", publishKey);
                intent.putExtra("param_event", eventParams);
                startActivityForResult(intent, StripePayActivity.requestCode);
            }
        } else if ("GOOGLE".equalsIgnoreCase(selectedWay)) {
            if (googlePayHelper.checkPlayServices(this)) {
                // Clears any account saved from an earlier Play result so it isn't linked to this
                // purchase.
                googleAccount = "";
                if (!TextUtils.isEmpty(orderFields.getGoodsCode())) {
                    // An uninitialised helper is re-initialised with the stored key and a null
                    // listener before paying. With no key, a logged-in user gets a progress dialog
                    // and a config fetch, and a logged-out user gets nothing.
                    if (googlePayHelper.isInited()) {
                        payWithGoogle("inapp");
                    } else if (!TextUtils.isEmpty(googlePublicKey)) {
                        googlePayHelper.init(this, googlePublicKey, null);
                        payWithGoogle("inapp");
                    } else {
                        if (UserSession.getInstance().isLoggedIn(getApplicationContext())) {
                            toggleProgress(true);
                            fetchPayConfig(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the JSON "orderId" as tradeId, which reportConfirmPayment later sends. A missing key
     * gives "", and malformed JSON keeps the previous value.
     */
    final void parseOrderId(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            tradeId = jsonObject.optString("orderId");
        } catch (Exception e) {
            Logger.info(TAG, "parse err");
        }
    }

    private void payWithGoogle(String type) {
        Logger.info(TAG, "google pay type:" + type);
        // Cleared so an id from an earlier attempt isn't reported until parseOrderId sets a new
        // one.
        tradeId = "";
        GooglePayExtra extra = new GooglePayExtra();
        extra.setGoodsCode(orderFields.getGoodsCode());
        extra.setUserId(String.valueOf(UserSession.getInstance().getUserId(getApplicationContext())));
        // Only the type "subs" marks the purchase as a subscription; startPay always passes
        // "inapp".
        extra.setSubscription("subs".equalsIgnoreCase(type));
        // The goods code, user id and subscription flag travel to the billing helper as one JSON
        // string.
        googlePayHelper.subscribe(orderFields.getGoodsCode(), type, null, new GooglePayListener(this), JsonUtils.toJson(extra));
    }

    private void initViews() {
        TextView titleTv = findViewById(R.id.actionbar_title);
        titleTv.setText(R.string.select_pay_title);
        findViewById(R.id.actionbar_title_back).setOnClickListener(this);
        ListView listView = findViewById(R.id.id_lv_pay_way);
        confirmButton = findViewById(R.id.id_btn_confirm_buy);
        sumPriceView = findViewById(R.id.id_tv_sum_price);
        extraFundView = findViewById(R.id.id_tv_extra_fund);
        appMessage = new AppMessage();
        listView.setOnItemClickListener(this);
        // Splits the order's platforms into payWayNames. For example, "alipay|PAYPAL|card" gives
        // ALIPAY and PAYPAL after the filter below, and card is dropped.
        parsePayWays(orderFields.getPayPlatform());
        List<String> localSupportWays = Arrays.asList("ALIPAY", "ALIPAY_GLOBAL", "PAYPAL", "WEIXIN", "STRIPE");
        List<String> supportWays = new ArrayList<>();

        if (payWayNames.size() > 0) {
            for (String way : payWayNames) {
                if (!TextUtils.isEmpty(way)) {
                    way = way.toUpperCase();
                    if (localSupportWays.contains(way)) {
                        supportWays.add(way);
                    }
                }
            }
        }

        //本地存储的支付方式
        String localStr = VpnUtils.getStringPref(this, "pay_way_order", "");
        Logger.info(TAG, "本地存储顺序：" + localStr);
        List<String> localWays = null;
        if (!TextUtils.isEmpty(localStr)) {
            localWays = JsonUtils.parseList(localStr, String[].class);
        }
        if (localWays != null && localWays.size() > 0) {
            for (String way : localWays) {
                if (!TextUtils.isEmpty(way)) {
                    way = way.toUpperCase();
                    if (supportWays.contains(way)) {
                        PayWay payWay = new PayWay();
                        payWay.setName(way);
                        payWay.setDisplayNameId(VpnUtils.getPayNameRes(payWay.getName()));
                        payWay.setLogoResId(VpnUtils.getPayLogoRes(payWay.getName()));
                        payWays.add(payWay);
                    }
                }
            }
        } else {
            for (String way : supportWays) {
                if (!TextUtils.isEmpty(way)) {
                    PayWay payWay = new PayWay();
                    payWay.setName(way);
                    payWay.setDisplayNameId(VpnUtils.getPayNameRes(payWay.getName()));
                    payWay.setLogoResId(VpnUtils.getPayLogoRes(payWay.getName()));
                    payWays.add(payWay);
                }
            }
        }
        Logger.info(TAG, "way List:" + payWays);
        wayAdapter = new PayWayAdp(this, payWays);
        listView.setAdapter(wayAdapter);
        // A preferred way from the Intent is highlighted as given, even if it is not in the list.
        // Otherwise the first listed way becomes both highlighted and selected.
        if (!TextUtils.isEmpty(selectedWay)) {
            wayAdapter.setSelectWay(selectedWay);
        } else {
            if (payWays.size() > 0) {
                PayWay defaultWay = payWays.get(0);
                if (defaultWay != null) {
                    wayAdapter.setSelectWay(defaultWay.getName());
                    selectedWay = defaultWay.getName();
                } else {
                    wayAdapter.notifyDataSetChanged();
                }
            }
        }
        // Loads order data for the starting way at once, with flag 1, so the confirm button can
        // pay without another request.
        if (!TextUtils.isEmpty(selectedWay)) {
            startPayment(selectedWay, 1);
        }
    }

    /**
     * Runs PayResourceLoader on ThreadPool; callers pass 0 from onCreate and 1 when a payment is
     * waiting for a provider key.
     */
    private void fetchPayConfig(int payNow) {
        ThreadPool.execute(new PayResourceLoader(this, payNow));
    }

    private void parsePayWays(String payWays) {
        if (!TextUtils.isEmpty(payWays)) {
            // split takes a regex, so the '|' must be escaped; empty segments are skipped later by
            // the isEmpty check.
            String[] ways = payWays.split("\\|");
            if (ways != null && ways.length > 0) {
                payWayNames.addAll(Arrays.asList(ways));
            }
        }
    }

    /**
     * Declared with an initializer, so it exists before onCreate calls parsePayWays; each entry is
     * the raw platform string from the order.
     */
    private ArrayList<String> payWayNames = new ArrayList<>();

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (position >= 0 && position < payWays.size()) {
            PayWay way = payWays.get(position);
            // Tapping the way that is already selected and loaded does nothing; any other tap
            // resets state and requests new order data.
            if (selectedWay.equalsIgnoreCase(way.getName()) && selectedFields != null) {

            } else {
                selectedWay = way.getName();
                wayAdapter.setSelectWay(way.getName());
                selectedFields = null;
                extraFundView.setText("");
                sumPriceView.setText("");
                startPayment(selectedWay, statusBusy);
                wayAdapter.setSelectWay(way.getName());
                if (PLACE_MALL.equalsIgnoreCase(placeType)) {
                    // Remembers the chosen way under a separate key for each place; other places
                    // store nothing.
                    VpnUtils.putStringPref(this, "buy_goods_select_way", way.getName());
                } else if (PLACE_VIP.equalsIgnoreCase(placeType)) {
                    VpnUtils.putStringPref(this, "buy_vip_select_way", way.getName());
                }
                // Re-enables the confirm button and restores its colour after a way is chosen.
                confirmButton.setClickable(true);
                confirmButton.setBackgroundColor(ContextCompat.getColor(PayActivity.this, R.color.cldf5578));
            }
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.actionbar_title_back) {
            finish();
        } else if (id == R.id.id_btn_confirm_buy) {
            // With no loaded fields, confirm requests order data with flag 2 instead of paying
            // immediately.
            if (selectedFields != null) {
                startPay(selectedFields);
            } else {
                startPayment(selectedWay, 2);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * @param activity   启动的Activity
     * @param payWay     推荐的支付方式，优先使用，如果为空等同默认
     * @param goodsPlace 购买的操作来源:VIP，Goods
     */
    public static void start(Activity activity, String payWay, String goodsPlace, OrderFields orderFields) {
        // payWay may be null or empty, in which case initViews picks the first listed way.
        // orderFields must be non-null.
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(KEY_SELECTED_WAY, payWay);
        intent.putExtra(KEY_PARAMS_PLACE, goodsPlace);
        intent.putExtra(KEY_PARAMS_ORDER_INFO, orderFields);
        activity.startActivityForResult(intent, PayActivity.REQUEST_CODE_PAY);
    }

    String googleAccount = "";

    /**
     * Copies the loaded fields' price and currency into payAmount and currencyCode, and leaves
     * both unchanged when no fields are loaded.
     */
    final void updatePayAmount() {
        if (selectedFields != null) {
            double price = 0;
            String payPrice = selectedFields.getSalePrice();
            if (payPrice != null) {
                try {
                    price = Double.valueOf(selectedFields.getSalePrice());
                } catch (Exception ignored) {
                }
            }
            payAmount = price;
            currencyCode = selectedFields.getCurrencyName();
        }
    }

    private void toggleProgress(boolean show) {
        if (appMessage != null) {
            // Exceptions from showing or cancelling the dialog are logged, not rethrown.
            try {
                if (show) {
                    appMessage.showProgress(this);
                } else {
                    appMessage.cancelProgress();
                }
            } catch (Exception ignored) {
                Logger.info(TAG, "appMessage Exception:" + ignored.getMessage());
            }
        }
    }

    private void payWithWeixin(Fields payFields) {
        // WeChat Pay is initialised with stripeKey; when that key is empty it shows loading and
        // fetches config with flag 1 first.
        if (TextUtils.isEmpty(stripeKey)) {
            appMessage.showProgress(this, getString(R.string.common_loading));
            fetchPayConfig(statusBusy);
        } else {
            WeChatPay.init(getApplicationContext(), stripeKey);
            WeChatPay.getInstance().pay(payFields, new WechatPayListener(this));
        }
    }

    private void validateAmount(String remoteAmount, String remoteCurrencyCode) {
        if (TextUtils.isEmpty(remoteAmount)) {
            return;
        }
        BigDecimal remotePrice = new BigDecimal(remoteAmount);
    }

    private void startPayment(String payWay, int payNow) {
        appMessage.showProgress(this, getString(R.string.common_loading));
        ThreadPool.execute(new PayOrderCreator(this, payWay, payNow));
    }

    private void saveGoogleAccount(Intent data) {
        // Reads the Play account string from the result extras, defaulting to "" when the key is
        // absent.
        if (data != null && data.getExtras() != null) {
            googleAccount = data.getExtras().getString("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT", "");
        }
    }

    private void payWithPayPal(Fields payFields) {
        // Without a PayPal token, config is fetched first. The PayInfo currency comes from the pay
        // data's strA, and the price from the per-way fields.
        if (TextUtils.isEmpty(payPalToken)) {
            appMessage.showProgress(this, getString(R.string.common_loading));
            fetchPayConfig(statusBusy);
        } else {
            payPalHelper.configure(payPalToken);
            payPalHelper.start(this);
            PayInfo payInfo = new PayInfo();
            payInfo.setCurrency(payFields.getPayData().getStrA());
            payInfo.setDesc(orderFields.getGoodsName());
            payInfo.setOrderCode(orderFields.getOrderCode());
            payInfo.setOrderId(String.valueOf(payFields.getOrderId()));
            payInfo.setPrice(payFields.getSalePrice());
            Logger.info(TAG, "payPal order info:" + payInfo);
            payPalHelper.pay(this, payInfo);
        }
    }

    void handleGoogleBillingError(int errorCode, String message) {
        // Only error codes -1002 and -1 show a toast; all other billing errors stay silent here.
        if (errorCode == -1002 || errorCode == -1) {
            ToastUtils.showShortToast(this, getString(R.string.my_vip_google_play_pay_err));
        }
    }

    public void finishOnSuccess(boolean success) {
        // A paid order refreshes the user's session (its VIP end goes to My VIP by the
        // refresh-user-info broadcast), then the activity closes; a false argument leaves it open.
        if (success) {
            new ServiceRequester().requestInBackground(getApplicationContext(),
                    new Handler(new UserInfoRefreshCallback(getApplicationContext())));
            finish();
        }
    }

    //====================profile event================

    void reportConfirmPayment(Map<String, Object> params) {
        // Any null or unparsable price field throws inside the try, and the whole event is dropped
        // with a log line.
        if (params == null) {
            return;
        }
        try {
            if (orderFields != null) {
                if (!TextUtils.isEmpty(tradeId)) {
                    params.put("trade_id", tradeId);
                }
                params.put("pay_platform", selectedWay != null ? selectedWay : "");
                params.put("goods_price", Double.valueOf(orderFields.getSalePrice()));
                params.put("order_code", orderFields.getOrderCode());
                params.put("discount_price", Double.valueOf(orderFields.getPreferential()));
                if (orderFields.getDiscountWay() >= 0) {
                    params.put("discount_way", orderFields.getDiscountWay());
                }
                params.put("goods_quantity", orderFields.getGoodsCount());
                // Pay price is the sale price minus the preferential amount; for example, "30" and
                // "5" give 25.0.
                params.put("pay_price", Double.valueOf(orderFields.getSalePrice()) - Double.valueOf(orderFields.getPreferential()));
                trackEvent("ConfirmPayment", params);
            }
        } catch (Exception ignored) {
            Logger.info(TAG, "上传事件失败");
        }
    }

    /**
     * Formats a fraction as a locale percentage with at most two decimals; for example, "0.125"
     * gives 12.5% in a US locale. Empty or unparsable input gives 0%.
     */
    String formatPercent(String v) {
        double salePrice = 0;
        try {
            if (!TextUtils.isEmpty(v)) {
                salePrice = Double.valueOf(v);
            }
        } catch (Exception ex) {
        }
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(2);
        return percentFormat.format(salePrice);
    }

    private void onPriceChanged(String newPrice) {
    }

}
