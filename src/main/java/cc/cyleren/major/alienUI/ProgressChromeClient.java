/*
 * Mirrors WebView loading progress on PayPalCreditWebActivity's progress bar. At 100 it hides the
 * bar; at any other value it shows the bar and sets its progress.
 */
package cc.cyleren.major.alienUI;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

    class ProgressChromeClient extends WebChromeClient {
        final PayPalCreditWebActivity activity;

        ProgressChromeClient(final PayPalCreditWebActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView 加载网页进度时回调，newProgress 是当前加载的进度
            if (newProgress == 100) {
                // WebView 加载完成的回调
                activity.progressBar.setVisibility(View.INVISIBLE);
            } else {
                // activity 正在加载的回调
                if (View.INVISIBLE == activity.progressBar.getVisibility()) {
                    // The bar is re-shown only from INVISIBLE, so a bar set to GONE elsewhere
                    // stays hidden.
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
                activity.progressBar.setProgress(newProgress);
            }
            // The superclass handler still runs after the bar is updated.
            super.onProgressChanged(view, newProgress);
        }
    }
