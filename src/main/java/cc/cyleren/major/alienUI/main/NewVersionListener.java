/*
 * Handles the update dialog's three choices. Later does nothing, ignore stores this version under
 * ignore_check_update, and confirm opens the URL with a view intent. Any exception from building
 * or starting that intent, such as no app able to open the link, is caught and printed.
 */
package cc.cyleren.major.alienUI.main;

import android.content.Intent;
import android.net.Uri;

import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.view.sweetalert.MainTabDialog;

class NewVersionListener implements MainTabDialog.OnNewVersionClickListener {
    final AlienMainActivity activity;
    final String url;
    final String version;

    NewVersionListener(AlienMainActivity activity, String url, String version) {
        this.activity = activity;
        this.url = url;
        this.version = version;
    }

    @Override
    public void onLater() {
    }

    @Override
    public void onIgnore() {
        VpnUtils.putStringPref(this.activity.getApplicationContext(), "ignore_check_update", this.version);
    }

    @Override
    public void onSure() {
        try {
            Uri uri = Uri.parse(this.url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
