/*
 * Handles a result message on AlienVipActivity after hiding the loading indicator. Code 1
 * refreshes the VIP status, -5 opens the re-login screen, and every other code is ignored without
 * any message.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.alienUI.user.ReLoginActivity;

class LoginRetryHandler implements Handler.Callback {

    final AlienVipActivity activity;

    LoginRetryHandler(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.showLoading(false);
        switch (msg.what) {
            case 1:
                activity.refreshVipStatus();
                break;
            case -5:
                ReLoginActivity.start(activity);
                break;
            default:
                break;
        }
        return true;
    }
}
