/*
 * Shows a PayPal Credit approval page in a WebView and turns the page served at the return URL
 * into a payment outcome. onCreate binds the views, wires the back button, configures the WebView
 * with JavaScript, a "local_obj" bridge, a cache mode and a user agent, and only then reads the
 * intent. The page is loaded, and the progress and page clients attached, only when the intent
 * carries a title and a complete PayData. The bridge's showSource parses the first JSON object
 * from the return page into ServiceData, shows a failure or success toast, records analytics on
 * success and closes the screen. returnUrl and eventParams are written while reading the intent
 * and later read by the bridge.
 */
package cc.cyleren.major.alienUI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.entity.EventParams;
import cc.cyleren.major.entity.PayData;
import cc.cyleren.major.entity.ServiceData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PayPalCreditWebActivity extends AlienBaseActivity implements View.OnClickListener {

    final private String TAG = "PayPalCreditWebActivity";
    private WebView webView;
    private String approvalUrl;
    private TextView titleView;
    private LinearLayout backButton;
    /**
     * Set only when all three PayData URLs are non-empty, otherwise it stays null.
     */
    String returnUrl;
    String cancelUrl;
    private String sourceFrom;
    private EventParams eventParams;
    /**
     * Intent extra key under which callers pass EventParams; when it is absent, no purchase
     * analytics are sent.
     */
    public static final String EVENT_PARAM_KEY = "param_event";
    /**
     * Package-private so ProgressChromeClient can show, hide and advance it.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pal_credit_web);

        // Must run first, because the following steps dereference the view fields it assigns.
        bindViews();
        setupListeners();
        setupWebView();
        readIntentData();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity itself is torn down, releasing its
        // resources with the screen.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            default:
                break;
        }
        // Every click, including ids the switch ignores, is reported to the Sensors auto-track
        // helper after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("web_title");
        sourceFrom = intent.getStringExtra("from");
        // The payment URLs arrive as a Serializable PayData under the key "web_url".
        PayData payData = (PayData) intent.getSerializableExtra("web_url");
        eventParams = (EventParams) intent.getSerializableExtra(EVENT_PARAM_KEY);
        // All three URLs must be present; a partial PayData leaves all three fields null, so the
        // check below stops the load.
        if (payData != null && !TextUtils.isEmpty(payData.getApprovalUrl())
                && !TextUtils.isEmpty(payData.getReturnUrl())
                && !TextUtils.isEmpty(payData.getCancelUrl())) {
            approvalUrl = payData.getApprovalUrl();
            returnUrl = payData.getReturnUrl();
            cancelUrl = payData.getCancelUrl();
        }
        // With no title or no approval URL, the screen stays blank: nothing is loaded and no
        // clients are attached.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(approvalUrl)) {
            return;
        }

        Logger.verbose(TAG, "PayPalCreditWebActivity 加载的title === " + title);
        Logger.verbose(TAG, "PayPalCreditWebActivity 加载的 \napprovalUrl === " + approvalUrl + "\nreturnUrl === "
                + returnUrl + "\ncancelUrl === " + cancelUrl);

        titleView.setText(title);
        webView.loadUrl(approvalUrl);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new PayPalCreditWebViewClient(this));
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        titleView = findViewById(R.id.actionbar_title);
        backButton = findViewById(R.id.actionbar_back_btn);
        progressBar = findViewById(R.id.pay_pal_credit_activity_pb);
        webView = findViewById(R.id.pay_pal_credit_activity_wb);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        // Page scripts reach PageSourceBridge as local_obj; only its @JavascriptInterface method,
        // showSource, can be called from the page.
        webView.addJavascriptInterface(new PageSourceBridge(), "local_obj");
        // With a local IP address the standard cache policy applies; without one, cached content
        // is used whenever present, even if expired, and the network only otherwise.
        if (!TextUtils.isEmpty(DeviceInfo.getLocalIpAddress())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // The default user agent gets a space and AppConstants.PRODUCT_MODE appended.
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString()+" " + AppConstants.PRODUCT_MODE);
    }

    /**
     * Declared as an inner class so it can read returnUrl and eventParams and can finish the
     * activity.
     */
    private final class PageSourceBridge {
        @JavascriptInterface
        public void showSource(String html, String url) {
            Logger.verbose(TAG, "获取到的网页 === \n" + html + "\n url === " + url);
            // Only the return page is processed; earlier pages are skipped. The match is by
            // substring, so a return URL with an added query string still counts.
            if ((TextUtils.isEmpty(html)) || (TextUtils.isEmpty(url)) || url.contains(returnUrl) == false) {
                return;
            }
            // A page containing "Error report" counts as a server failure: a toast is shown and
            // the screen closes without parsing anything.
            if (html.contains("Error report")) {
                ToastUtils.showShortToast(PayPalCreditWebActivity.this,
                        getString(R.string.common_bad_server));
                finish();
                return;
            }
            // Cuts from the first '{' through the first '}', so the JSON must hold no nested
            // object. For example, html <pre>{"status":1}</pre> yields {"status":1}.
            String json = html.substring(html.indexOf("{"), html.indexOf("}") + 1);
            Logger.verbose(TAG, "截取到的json === " + json);
            ServiceData servieData = JsonUtils.fromJson(json, ServiceData.class);
            // When the JSON cannot be parsed, the method returns without finishing, so the page
            // stays open.
            if (servieData == null) {
                return;
            }
            int status = servieData.getStatus();
            // A status of 0 or below shows the failure text with the number filled in, and 1 shows
            // success. Any status above 1 shows no toast but still closes the screen.
            if (status <= 0) {
                ToastUtils.showShortToast(PayPalCreditWebActivity.this, String.format(
                        getString(R.string.pay_pal_credit_pay_failed), String.valueOf(status)));
            } else if (status == 1) {
                ToastUtils.showShortToast(PayPalCreditWebActivity.this, getString(
                        R.string.pay_pal_credit_pay_success));

                // Purchase tracking runs only when the caller supplied EventParams. It sends two
                // events, the second labelled "PAYPAL_CREDIT", with the coupon id converted to a
                // string.
                if (eventParams != null) {
                    // 统计购买
                    AnalyticsTracker.trackPurchase(getApplicationContext(), eventParams.getPlaceType(),
                            eventParams.getSalePrice(), eventParams.getCurrency());

                    AnalyticsTracker.logEcommercePurchase(firebaseAnalytics, eventParams.getSalePrice(),
                            eventParams.getCurrency(), "PAYPAL_CREDIT", eventParams.getOrderCode(),
                            String.valueOf(eventParams.getCouponId()));
                }
            }
            Logger.debug(TAG, "跳转的页面是 === " + sourceFrom);

            // Every parsed response closes the screen without setting a result.
            finish();
        }
    }
}
