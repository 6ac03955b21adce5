package cc.cyleren.major.alienUI;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import cc.cyleren.major.common.util.Logger;

/**
 * A download link in the web screen is handed to the app that views its URL (the browser), which
 * does the download.
 */
class AlienDownloadListener implements DownloadListener {
    final AlienWebActivity activity;

    AlienDownloadListener(AlienWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.info(activity.TAG, "no app for " + url);
        }
    }
}
