/*
 * Mirrors WebView load progress onto the activity's progress bar. The bar is hidden at 100 and
 * shown and updated for any lower value.
 */
package cc.cyleren.major.alienUI;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 视图操作封装：显示网页的加载进度
 */
class WebProgressClient extends WebChromeClient {
    final AlienWebActivity activity;

    WebProgressClient(AlienWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden without setting its progress. A later load below 100 makes it
        // visible again; for example, 40 shows the bar at 40.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (View.INVISIBLE == activity.progressBar.getVisibility()) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
