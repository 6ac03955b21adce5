/*
 * Reacts to the three buttons of the new-version dialog shown from TestFuncActivity. Ignore stores
 * a preference under "ignore_check_update", sure opens a fixed web address through a view intent,
 * and later does nothing.
 */
package cc.cyleren.major.alienUI;

import android.content.Intent;
import android.net.Uri;

import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.view.sweetalert.MainTabDialog;

/**
 * 新版本
 */
class NewVersionDialogListener implements MainTabDialog.OnNewVersionClickListener {

    final TestFuncActivity activity;

    NewVersionDialogListener(TestFuncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIgnore() {
        VpnUtils.putStringPref(activity.getApplicationContext(), "ignore_check_update", "ffe.es");
    }

    @Override
    public void onSure() {
        // Any failure to start the view activity, such as no installed app being able to handle
        // the address, is caught and only printed.
        try {
            String url = "http://www.baidu.com";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLater() {
    }
}
