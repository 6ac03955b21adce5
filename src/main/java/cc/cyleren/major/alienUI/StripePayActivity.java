/*
 * Collects card details and optional billing details for a Stripe payment, turns them into a
 * Stripe card token, and passes the token on for reporting. onCreate restores a card saved
 * earlier, then reads the order, the event parameters and the publishable key from the launching
 * Intent. Name, email, phone and address inputs are used only when their stored preference flags
 * are on. Tapping confirm runs submitPayment, which validates the inputs and then calls
 * createStripeToken; that builds the Card and requests a token with StripeTokenCallback.
 * DatePickerSelectListener writes the picked expiry month and year into package-visible fields.
 */
package cc.cyleren.major.alienUI;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.EventParams;
import cc.cyleren.major.entity.OrderFields;
import cc.cyleren.major.entity.StripeCardInfo;
import cc.cyleren.major.entity.VerifyData;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.ClearEditText;
import cc.cyleren.major.view.DatePickerKfjsqFragment;
import cc.cyleren.major.view.EditTextClearErrViewKfjsq;
import cc.cyleren.major.view.KfjsqPopWindow;
import cc.cyleren.major.view.SelectCountryKfjsqFrag;
import cc.cyleren.major.view.cardview.CardNumberView;
import cc.cyleren.major.view.cardview.DateUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.stripe.android.Stripe;
import com.stripe.android.model.Card;

import java.util.HashMap;
import java.util.Map;

public class StripePayActivity extends AlienBaseActivity implements View.OnClickListener {
    static final String TAG = StripePayActivity.class.getSimpleName();
    /**
     * Intent extra keys; initViews reads the order, the publishable key and the event parameters
     * under these names.
     */
    public static final String orderParamsKey = "order_params";
    public static final String orderDescKey = "order_desc";
    public static final String publishKeyParam = "param_publish_key";
    public static final String eventParam = "param_event";
    public static int requestCode = 123;
    /**
     * The back button hands resultCode to the launching activity through setResult.
     */
    public static int resultCode = 456;

    private TextView confirmButton;
    private ClearEditText nameField, cvcField, phoneField, regionField, zipField;
    private ClearEditText addressInput1, addressInput2;
    private CardNumberView cardNumberView;
    private EditTextClearErrViewKfjsq emailField;
    TextView countryView, yearView, monthView;

    /**
     * Starts empty. With address input on, submitPayment refuses to continue until something sets
     * it.
     */
    String country = "";
    private String cardholderName, cardNumber, email, cvc, phone;
    private String zipCode, region, addressLine1, addressLine2;
    private String unusedTextV = "", unusedTextW = "";
    private View focusTempView;
    private StripeCardInfo cardInfo;
    private String publishKey;

    /**
     * Flags loaded in initViews from preferences. Each defaults to false, which skips that group's
     * validation in submitPayment and its data in applyBillingDetails.
     */
    private boolean nameEnabled = false;
    private boolean emailEnabled = false;
    private boolean phoneEnabled = false;
    private boolean addressEnabled = false;
    /**
     * Both start at 0, meaning not picked. They are filled by the date picker listener or from a
     * saved card. The year is expected as four digits, since createStripeToken keeps only its last
     * two.
     */
    int expiryYear, expiryMonth;
    /**
     * Loading dialog. It is shown just before createStripeToken runs and cancelled on each local
     * failure path there.
     */
    AppMessage progressMessage = new AppMessage();
    /**
     * Handler(Callback) binds to the looper of the thread that builds the activity, so
     * StripePayResultHandler runs on the main thread.
     */
    Handler payHandler = new Handler(new StripePayResultHandler(this));
    //事件参数
    EventParams eventParams;
    /**
     * The order being paid for. initViews finishes the activity when it is missing or has no goods
     * name, and reportPayEvent and submitVerifyData read it.
     */
    OrderFields orderFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_stripe_pay);
        // loadCardInfo must run before initViews, which uses the restored cardInfo to prefill the
        // card number and expiry.
        loadCardInfo();
        initViews();
    }
    final void closeActivity() {
        finish();
    }
    /**
     * Stores the typed card number and the picked expiry for the current user as encrypted JSON
     * under key_stripe_card_info, which loadCardInfo reads back on the next open. Nothing is saved
     * when the user id is negative.
     */
    final void saveCardInfo() {
        Long userId = UserSession.getInstance().getUserId(getApplicationContext());
        if (userId < 0) {
            return;
        }
        StripeCardInfo cardInfo = new StripeCardInfo();
        cardInfo.setCardNum(cardNumberView.getText().toString().trim());
        cardInfo.setMonthInt(expiryMonth);
        cardInfo.setYearInt(expiryYear);
        cardInfo.setUserId(UserSession.getInstance().getUserId(getApplicationContext()));
        String json = JsonUtils.toJson(cardInfo);
        // The false flag is also passed to decryptString in loadCardInfo, so the two calls have to
        // stay matched for the saved card to be read back.
        VpnUtils.putStringPref(getApplicationContext(), "key_stripe_card_info", VpnUtils.encryptString(json, false));
    }
    private void initViews() {
        Intent intent = getIntent();
        eventParams = (EventParams) intent.getSerializableExtra(eventParam);
        orderFields = (OrderFields) intent.getSerializableExtra(orderParamsKey);
        publishKey = intent.getStringExtra(publishKeyParam);
        // Without an order or a goods name the screen is closed.
        if (orderFields == null || TextUtils.isEmpty(orderFields.getGoodsName())) {
            finish();
        }
        ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.stripe_pay_title));
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        confirmButton = findViewById(R.id.id_confirm_pay);
        nameField = findViewById(R.id.id_spe_holder_name);
        cardNumberView = findViewById(R.id.id_spe_card_id);
        cvcField = findViewById(R.id.id_spe_cvc);
        emailField = findViewById(R.id.id_spe_e_mail);
        phoneField = findViewById(R.id.id_spe_phone);
        regionField = findViewById(R.id.id_spe_region);
        zipField = findViewById(R.id.id_spe_zip_code);
        countryView = findViewById(R.id.id_spe_country);
        addressInput1 = findViewById(R.id.id_spe_adr_a);
        addressInput2 = findViewById(R.id.id_spe_adr_b);
        monthView = findViewById(R.id.id_tv_valid_month);
        yearView = findViewById(R.id.id_tv_valid_year);
        focusTempView = findViewById(R.id.id_et_temp_focus);

        monthView.setOnClickListener(this);
        yearView.setOnClickListener(this);
        countryView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        nameEnabled = VpnUtils.getBooleanPref(this, "module_stripe_name", false);
        phoneEnabled = VpnUtils.getBooleanPref(this, "module_stripe_phone", false);
        addressEnabled = VpnUtils.getBooleanPref(this, "module_stripe_adress", false);
        emailEnabled = VpnUtils.getBooleanPref(this, "module_stripe_emial", false);
        // The saved card number is reused only when its stored user id matches the current user.
        // Its expiry is reused only when both month and year are positive, so a partial saved date
        // leaves both at 0.
        if (cardInfo != null && cardInfo.getUserId() == UserSession.getInstance().getUserId(getApplicationContext())) {
            cardNumberView.setText(cardInfo.getCardNum());
            if (cardInfo.getMonthInt() > 0 && cardInfo.getYearInt() > 0) {
                expiryMonth = cardInfo.getMonthInt();
                expiryYear = cardInfo.getYearInt();
            }
        }
        if (nameEnabled) {
            nameField.setVisibility(View.VISIBLE);
        }
        if (emailEnabled) {
            emailField.setVisibility(View.VISIBLE);
        }
        if (phoneEnabled) {
            phoneField.setVisibility(View.VISIBLE);
        }
        // Address inputs are set to INVISIBLE rather than GONE, so they keep their layout space
        // when hidden.
        if (addressEnabled) {
            findViewById(R.id.id_address).setVisibility(View.VISIBLE);
            addressInput1.setVisibility(View.VISIBLE);
            addressInput2.setVisibility(View.VISIBLE);
            countryView.setVisibility(View.VISIBLE);
            regionField.setVisibility(View.VISIBLE);
            zipField.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.id_address).setVisibility(View.INVISIBLE);
            addressInput1.setVisibility(View.INVISIBLE);
            addressInput2.setVisibility(View.INVISIBLE);
            countryView.setVisibility(View.INVISIBLE);
            regionField.setVisibility(View.INVISIBLE);
            zipField.setVisibility(View.INVISIBLE);
        }
        adjustCardIconSize();
    }
    /**
     * Leaves cardInfo null when nothing is stored, decryption yields an empty string, or the JSON
     * does not parse into a StripeCardInfo.
     */
    private void loadCardInfo() {
        String cardStr = VpnUtils.getStringPref(getApplicationContext(), "key_stripe_card_info", "");
        if (!TextUtils.isEmpty(cardStr)) {
            cardStr = VpnUtils.decryptString(cardStr, false);
            if (!TextUtils.isEmpty(cardStr)) {
                StripeCardInfo cardInfo = JsonUtils.fromJson(cardStr, StripeCardInfo.class);
                if (cardInfo != null) {
                    this.cardInfo = cardInfo;
                }
            }
        }
    }
    /**
     * Scales the card brand icons and their spacers to the screen width. Each icon becomes a
     * square of 16.8% of the width, spacers a and c get 8% and spacer b 4.8%. A 1080 px screen
     * gives 181 px icons and 86 px and 51 px gaps. Nothing changes when the metrics are missing or
     * any size rounds down to 0.
     */
    private void adjustCardIconSize() {
        int w = 0;
        DisplayMetrics displayMetrics = DeviceInfo.getDisplayMetrics(getApplicationContext());
        if (displayMetrics != null) {
            w = displayMetrics.widthPixels;
            Logger.info(TAG, "width:" + w);
        }
        if (w > 0) {
            int vw = (int) (w * 0.168d);
            int sw = (int) (w * 0.08d);
            int sw2 = (int) (w * 0.048d);
            if (vw > 0 && sw > 0 && sw2 > 0) {
                int[] items = new int[]{R.id.id_stripe_visa, R.id.id_stripe_mastercard, R.id.id_stripe_mastercard, R.id.id_stripe_jcb, R.id.id_stripe_americanexpress};
                for (int item : items) {
                    // This runs from onCreate before the first layout pass, so editing the params
                    // in place takes effect without requestLayout.
                    ViewGroup.LayoutParams LP = findViewById(item).getLayoutParams();
                    LP.height = vw;
                    LP.width = vw;
                }
                findViewById(R.id.id_stripe_space_a).getLayoutParams().width = sw;
                findViewById(R.id.id_stripe_space_b).getLayoutParams().width = sw2;
                findViewById(R.id.id_stripe_space_c).getLayoutParams().width = sw;
            }
        }
    }
    /**
     * Validates in this order: name if enabled, card number, month, year, expiry date, CVC, email,
     * phone, then address. The first failure shows a toast, or an error state for email, and
     * returns before the progress dialog appears. Checked values are copied into fields that
     * applyBillingDetails and submitVerifyData read later.
     */
    private void submitPayment() {
        String name = nameField.getText().toString().trim();
        cardNumber = cardNumberView.getText().toString().trim();
        String cvc = cvcField.getText().toString().trim();
        String email = emailField.getEditContent().trim();
        String phone = phoneField.getText().toString().trim();

        //信息验证
        cardholderName = nameField.getText().toString().trim();
        if (nameEnabled && TextUtils.isEmpty(cardholderName)) {
            ToastUtils.showShortToast(StripePayActivity.this, nameField.getHint() + getString(R.string.stripe_info_empty));
            return;
        }
        if (TextUtils.isEmpty(cardNumber)) {
            ToastUtils.showShortToast(StripePayActivity.this, cardNumberView.getHint() + getString(R.string.stripe_info_empty));
            return;
        }
        // 0 means the month picker was never used or the saved card had no expiry.
        if (expiryMonth<=0) {
            ToastUtils.showShortToast(StripePayActivity.this, getString(R.string.common_pls_select) + getString(R.string.date_month));
            return;
        }
        if (expiryYear<=0) {
            ToastUtils.showShortToast(StripePayActivity.this, getString(R.string.common_pls_select) + getString(R.string.date_year));
            return;
        }
        if (!DateUtils.isExpiryDataValid(expiryMonth, expiryYear)) {
            String msg = getString(R.string.stripe_valid_date) + getString(R.string.stripe_expiry_date_error);
            ToastUtils.showShortToast(StripePayActivity.this, msg);
            return;
        }

        if (TextUtils.isEmpty(cvc)) {
            ToastUtils.showShortToast(StripePayActivity.this, cvcField.getHint() + getString(R.string.stripe_info_empty));
            return;
        }
        if (emailEnabled) {
            if (TextUtils.isEmpty(email)) {
                // Focus moves to focusTempView, away from the email input, before its error state
                // is set.
                focusTempView.requestFocus();
                emailField.setErrState(2);
                return;
            } else if (!VpnUtils.isValidEmail(email)) {
                focusTempView.requestFocus();
                emailField.setErrState(2);
                return;
            }
            this.email = email;
        }
        //电话验证
        if (phoneEnabled) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShortToast(StripePayActivity.this, phoneField.getHint() + getString(R.string.stripe_info_empty));
                return;
            } else if (!TextUtils.isEmpty(phone) && !phone.startsWith("+") && phone.contains("+")) {
                ToastUtils.showShortToast(StripePayActivity.this, phoneField.getHint() + getString(R.string.stripe_expiry_date_error));
                return;
            }
            this.phone = phone;
        }
        //费用地址
        String region = "";
        String addr1 = "";
        String addr2 = "";
        if (addressEnabled) {
            // country is not typed in this screen; it comes from the country selection dialog.
            if (TextUtils.isEmpty(country)) {
                ToastUtils.showShortToast(StripePayActivity.this, getString(R.string.stripe_country_empty));
                return;
            }
            region = regionField.getText().toString().trim();
            if (TextUtils.isEmpty(region)) {
                ToastUtils.showShortToast(StripePayActivity.this, regionField.getHint() + getString(R.string.stripe_info_empty));
                return;
            }
            addr1 = addressInput1.getText().toString().trim();
            if (TextUtils.isEmpty(addr1)) {
                ToastUtils.showShortToast(StripePayActivity.this, addressInput1.getHint() + getString(R.string.stripe_info_empty));
                return;
            }
            // The second address line is optional and may stay empty.
            addr2 = addressInput2.getText().toString().trim();
            String zip = zipField.getText().toString().trim();
            if (TextUtils.isEmpty(zip)) {
                ToastUtils.showShortToast(StripePayActivity.this, zipField.getHint() + getString(R.string.stripe_info_empty));
                return;
            }
            this.zipCode = zip;
            this.addressLine1 = addr1;
            this.addressLine2 = addr2;
            this.region = region;
        }
        // The progress dialog is cancelled only on the local failure paths of createStripeToken.
        // On the token request path it stays open.
        progressMessage.showProgress(this, getString(R.string.common_loading));
        createStripeToken(name, cardNumber, cvc);
    }

    /**
     * Builds a Stripe Card from the number, the picked month, a two-digit year and the CVC, then
     * adds the enabled billing details. A token is requested only when the whole card validates.
     * Otherwise the first failing part, checked as number, expiry, then CVC, picks the toast. The
     * token result arrives later through StripeTokenCallback.
     */
    public void createStripeToken(String name, String cardNumber, String cvc
    ) {
        String shortYear = String.valueOf(expiryYear);
        // Keeps the third and fourth digits of the year, so 2027 becomes 27. The year needs at
        // least four digits for substring(2, 4).
        int shortYearInt = Integer.parseInt(shortYear.substring(2, 4));
        Card card = new Card(cardNumber, expiryMonth, shortYearInt, cvc);
        // Billing details come from fields that submitPayment fills after its checks, so this must
        // run after that validation.
        applyBillingDetails(card);
		//验证
        if (card.validateCard()) {
            try {
                Stripe stripe = new Stripe(this);
                stripe.createToken(card, publishKey, new StripeTokenCallback(this));
            } catch (Exception e) {
                progressMessage.cancelProgress();
                Logger.info(TAG, "createToken失败");

                //上传事件
                Map<String, Object> map = new HashMap<>(16);
                map.put("status", 0);
                map.put("msg", e.getMessage());
                reportPayEvent(map);
            }

        } else if (!card.validateNumber()) {
			//字段验证失败
            ToastUtils.showShortToast(StripePayActivity.this, "The card number that you entered is invalid");
            progressMessage.cancelProgress();
        } else if (!card.validateExpiryDate()) {
            ToastUtils.showShortToast(StripePayActivity.this, "The expiration date that you entered is invalid");
            progressMessage.cancelProgress();
        } else if (!card.validateCVC()) {
            ToastUtils.showShortToast(StripePayActivity.this, "The CVC code that you entered is invalid");
            progressMessage.cancelProgress();
        } else {
            ToastUtils.showShortToast(StripePayActivity.this, "The card details that you entered are invalid");
            progressMessage.cancelProgress();
        }
    }
    //选择日期
    private void showDatePicker(int monthOrYear, int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dataFrag");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack((String) null);
        DatePickerKfjsqFragment dialogFragment = DatePickerKfjsqFragment.newInstance(monthOrYear, type);
        dialogFragment.setOnSelectedListener(new DatePickerSelectListener(this));
        dialogFragment.show(ft, "dataFrag");
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_valid_month:
                showDatePicker(expiryMonth, 257);
                break;
            case R.id.id_tv_valid_year:
                showDatePicker(expiryYear, 258);
                break;
            case R.id.id_spe_country:
                // The offered countries come from the stripePayCountryList array resource.
                showCountryDialog(this, getResources().getStringArray(R.array.stripePayCountryList), new CountryDialogClickListener(this));
                break;
            case R.id.id_confirm_pay:
                submitPayment();
                break;
            case R.id.actionbar_back_btn:
                // Back hands resultCode to the launching activity with an Intent that carries no
                // extras, then finishes.
                Intent data = new Intent(StripePayActivity.this, StripePayActivity.class);
                StripePayActivity.this.setResult(resultCode, data);
                StripePayActivity.this.finish();
                break;
            default:
                break;
        }
        // Runs after the switch, so every click, handled or not, is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showPopupWindow(View view) {
        KfjsqPopWindow popWindow = new KfjsqPopWindow.PopupWindowBuilder(this).setView(R.layout.layout_stripe_pop_down).setFocusable(true).setOutsideTouchable(true).create();
        popWindow.showAsDropDown(view, 0, 0);
    }
    /**
     * Copies only the enabled groups of billing data onto the card. With address enabled, the
     * region value goes into the card's city field.
     */
    private void applyBillingDetails(Card card) {
        if (card != null) {
            if (nameEnabled) {
                card.setName(this.cardholderName);
            }

            if (addressEnabled) {
                card.setAddressCountry(this.country);
                card.setAddressCity(this.region);
                card.setAddressLine1(this.addressLine1);
                card.setAddressLine2(this.addressLine2);
                card.setAddressZip(this.zipCode);
            }
        }
    }

    //上传tk
    final void submitVerifyData(String tk) {
        VerifyData verifyData = new VerifyData();
        verifyData.setEdition("MAJOR");
        verifyData.setToken(tk);
        if (orderFields != null) {
            verifyData.setDescription(orderFields.getGoodsName());
        }
        if (!TextUtils.isEmpty(cardNumber)) {
            verifyData.setPayAccount(cardNumber.replaceAll("\\s*", ""));
        }
        ThreadPool.execute(new PayReportTask(this, verifyData));
    }

    ///////选择国家
    private void showCountryDialog(Context context, String[] strings, DialogInterface.OnClickListener listener) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack((String) null);

        SelectCountryKfjsqFrag fragment = SelectCountryKfjsqFrag.newInstance(country, null);
        fragment.setSelectListener(new CountrySelectListener(this));
        fragment.show(ft, "dialog");
    }

    private void setConfirmClickable(boolean clickable) {
        if (clickable) {
            confirmButton.setClickable(true);
        }
    }

    //上传支付事件
    void reportPayEvent(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        try {
            if (orderFields != null) {
                params.put("pay_platform", "STRIPE");
                params.put("goods_price", Double.valueOf(orderFields.getSalePrice()));
                params.put("order_code", orderFields.getOrderCode());
                params.put("discount_price", Double.valueOf(orderFields.getPreferential()));
                if (orderFields.getDiscountWay() >= 0) {
                    params.put("discount_way", orderFields.getDiscountWay());
                }
                params.put("goods_quantity", orderFields.getGoodsCount());
                params.put("pay_price", Double.valueOf(orderFields.getSalePrice()) - Double.valueOf(orderFields.getPreferential()));
                trackEvent("ConfirmPayment", params);

            }
        } catch (Exception e) {
            Logger.info(TAG, "上传事件失败");
        }
    }
}
