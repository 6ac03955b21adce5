/*
 * Shows a web page in a WebView under an action bar with a title and a back button. open() puts
 * the title and URL into the intent. onCreate binds the views and the back listener, then
 * configureWebView sets the WebView options and calls loadFromIntent, which records a page-view
 * event, loads the URL and attaches the clients and a JavaScript bridge named "HtmlViewer". When
 * no title was given, the bridge's showHTML can cut the <title> text out of page HTML with
 * extractBetween and post it as message 4097 to the handler, and WebActivityHandler then sets it
 * on titleView.
 */
package cc.cyleren.major.alienUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.Logger;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class AlienWebActivity extends AlienBaseActivity implements View.OnClickListener {

    TextView titleView;
    private View backButton;
    ProgressBar progressBar;
    WebView webView;

    /**
     * JavascriptInterface calls arrive on a WebView background thread, so the bridge sends the
     * title through this handler, which was created with the activity, instead of touching
     * titleView directly.
     */
    private Handler handler = new Handler(new WebActivityHandler(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views, and bindViews must run before
        // configureWebView, which uses webView and titleView.
        setContentView(R.layout.activity_web);
        bindViews();
        bindListeners();
        configureWebView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Only the back button is registered, but the click is tracked for any view that reaches
        // here.
        if (v.getId() == R.id.actionbar_back_btn) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 打开Web页
     */
    public static void open(Context context, String title, String url) {
        // A null context is ignored quietly and nothing is started.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AlienWebActivity.class);
        // Starting an activity from an application or service context requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // These extra keys must match the ones loadFromIntent reads back.
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }


    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        titleView = findViewById(R.id.actionbar_title);
        backButton = findViewById(R.id.actionbar_back_btn);
        progressBar = findViewById(R.id.web_activity_pb);
        webView = findViewById(R.id.web_activity_wb);

        // The title starts empty, and that empty state is what lets showHTML fill it in from the
        // page.
        titleView.setText("");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);

        // If no local IP address is found, cached content is used first; otherwise the normal
        // cache policy applies.
        if (TextUtils.isEmpty(DeviceInfo.getLocalIpAddress())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 加载本地缓存
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        /**
         * 设置支持多窗口
         */
        webView.getSettings().setSupportMultipleWindows(true);
        /**
         * 设置支持DOM
         */
        webView.getSettings().setDomStorageEnabled(true);
        /**
         * 设置开启缓存
         */
        webView.getSettings().setAppCacheEnabled(true);
        // Appends a space and PRODUCT_MODE to the stock user agent so the server can see which
        // build sent the request.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + AppConstants.PRODUCT_MODE);

        loadFromIntent();
    }

    private void loadFromIntent() {
        Intent extras = getIntent();
        if (extras != null) {
            String pageTitle = extras.getStringExtra("web_title");
            String url = extras.getStringExtra("web_url");
            Logger.info(TAG, "web  Url" + url + ",title:" + pageTitle);
            // With a null or empty URL nothing is loaded, no event is sent, no clients are
            // attached and the title stays empty.
            if (!TextUtils.isEmpty(url)) {

                Logger.verbose("AlienWebActivity", "AlienWebActivity 加载的title === "+ pageTitle +" 加载的URL === " +url);

                if (!TextUtils.isEmpty(pageTitle)){
                    titleView.setText(pageTitle);
                }

                Map<String, Object> eventProperties = new HashMap<>();
                // A missing title is sent as "" so the event property is never null.
                eventProperties.put("page_title", pageTitle == null? "" : pageTitle);
                eventProperties.put("webpage_url", url);
                trackEvent("$AppViewScreen", eventProperties);

                webView.loadUrl(url);
                webView.getSettings().setJavaScriptEnabled(true);
                // Page script reaches the bridge as window.HtmlViewer.showHTML(html).
                webView.addJavascriptInterface(new JsBridge(), "HtmlViewer");
                webView.setWebChromeClient(new WebProgressClient(this));
                webView.setWebViewClient(new AlienWebViewClient(this));
                webView.setDownloadListener(new AlienDownloadListener(this));
            }
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void showHTML(String html) {
            Logger.info(TAG, "a:" + titleView.getText());
            // The page title is used only while titleView is still empty, so a title passed in the
            // intent always wins.
            if (TextUtils.isEmpty(titleView.getText())) {
                if (!TextUtils.isEmpty(html)) {
                    // With isContain false only the inner text comes back; for example
                    // "<head><title>Home</title>" gives "Home".
                    String title = extractBetween(html, "<title>", "</title>", false);
                    Logger.info(TAG, "c:" + title);
                    if (!TextUtils.isEmpty(title)) {
                        Logger.info(TAG, "设置title");
                        Message sm = handler.obtainMessage();
                        // 4097 is the only what value that WebActivityHandler acts on.
                        sm.what = 4097;
                        sm.obj = title;
                        handler.sendMessage(sm);
                    }
                }
            }
        }
    }

    /**
     * Returns the text between the first prefix and the first suffix found after that prefix; with
     * isContain true the prefix and suffix are kept. Any empty argument, or a prefix or suffix
     * that is not found, gives "".
     */
    public String extractBetween(String text, String prefix, String suffix, boolean isContain) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (TextUtils.isEmpty(prefix)) {
            return "";
        }
        if (TextUtils.isEmpty(suffix)) {
            return "";
        }

        String result = "";
        int starPos = text.indexOf(prefix);
        // If the prefix is missing, starPos is -1 and the suffix search starts at 0, but both
        // branches below reject starPos < 0.
        int endPos = text.indexOf(suffix, starPos);
        if (isContain) {
            // For example, "a<b>x</b>" with prefix "<b>" and suffix "</b>" gives starPos 1 and
            // endPos 5; since 4 < 9, the result is substring(1, 9) = "<b>x</b>".
            if (starPos >= 0 && endPos >= 0 && (starPos + prefix.length()) < (endPos + suffix.length())) {
                result = text.substring(starPos, endPos + suffix.length());
            }
        } else {
            // Empty content is rejected: for "<title></title>", starPos is 0 and endPos is 7, and
            // 0+7 < 7 is false, so the result is "". An endPos of -1 also fails this test.
            if (starPos >= 0 && (starPos + prefix.length()) < endPos) {
                result = text.substring(starPos + prefix.length(), endPos);
            }
        }
        return result;
    }

}
