/*
 * Drives the web view of the PayPal credit page. Every link is loaded inside the same view, and a
 * page with a certificate error is not loaded. Reaching the activity's cancelUrl shows a cancel
 * toast and closes the activity. When a page whose URL contains returnUrl finishes loading, its
 * HTML and URL are handed to a JavaScript bridge object named local_obj.
 */
package cc.cyleren.major.alienUI;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;

class PayPalCreditWebViewClient extends WebViewClient {
   final  PayPalCreditWebActivity activity;

        PayPalCreditWebViewClient(PayPalCreditWebActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every navigation inside this WebView
            // rather than leaving it to the default handling.
            view.loadUrl(url);
            return true;// 返回true,代表事件已处理,事件流到此终止
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops loading the page that raised the certificate error.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.verbose("PayPalCreditWebActivity", "onPageStarted url === " + url);
            super.onPageStarted(view, url, favicon);
            // Matching is by substring, so any URL that contains cancelUrl, for example with extra
            // query parameters, counts as a cancel.
            if(url.contains(this.activity.cancelUrl)){
                ToastUtils.showShortToast(activity, activity.getString(R.string.pay_pal_credit_pay_cancel));
                activity.finish();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.verbose("PayPalCreditWebActivity", "onPageFinished === " + url);
            if(url.contains(this.activity.returnUrl)){
                // escape the url so it stays inside the quoted JS string
                String safeUrl = url.replace("\\", "\\\\").replace("'", "\\'");
                // Running from onPageFinished means the script reads the document after loading
                // ends. It passes the whole html element's innerHTML, wrapped in html tags,
                // together with the escaped URL to showSource.
                view.loadUrl("javascript:window.local_obj.showSource('<html>' +document.getElementsByTagName('html')[0].innerHTML+'</html>','" + safeUrl + "');");
            }
            super.onPageFinished(view, url);
        }
    }
