package cc.cyleren.major.alienUI;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.cyleren.major.common.util.DeepLinkRouter;
import cc.cyleren.major.common.util.Logger;

/**
 * Keeps http(s) links inside the web screen's WebView; cyleren:// links go to the deep-link router
 * and other schemes (mailto:, market:) to the app that handles them. When a page has finished, its
 * HTML is handed to the "HtmlViewer" bridge, which takes the page title when none was given.
 */
class AlienWebViewClient extends WebViewClient {
    final AlienWebActivity activity;

    AlienWebViewClient(AlienWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
        } else if (url.startsWith("cyleren://")) {
            DeepLinkRouter.openUrl(activity, url);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Logger.info(activity.TAG, "no app for " + url);
            }
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:window.HtmlViewer.showHTML(document.getElementsByTagName('html')[0].innerHTML);");
    }
}
