/*
 * Entry screen for view intents. A VIEW intent with a data URI has its URL string passed to
 * DeepLinkRouter.openUrl. The activity then finishes in every case, with or without a matching
 * intent.
 */
package cc.cyleren.major;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cc.cyleren.major.common.util.DeepLinkRouter;

public class UrlAty extends AlienBaseActivity {
    void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && uri != null) {
            String url = intent.getDataString();
            DeepLinkRouter.openUrl(this, url);
        }
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
