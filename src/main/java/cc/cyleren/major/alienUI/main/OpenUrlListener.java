/*
 * Opens the stored URL with a view intent once the dialog is confirmed, ignoring the confirmation
 * text. Any exception, such as no app able to handle the link, is caught and printed so the screen
 * does not crash.
 */
package cc.cyleren.major.alienUI.main;

import android.content.Intent;
import android.net.Uri;

import cc.cyleren.major.view.sweetalert.CommonDlg;

class OpenUrlListener implements CommonDlg.OnSureClickListener {
    final AlienMainActivity activity;
    final String url;

    OpenUrlListener(AlienMainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onSure(String confirmInput) {
        try {
            Uri uri = Uri.parse(this.url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
