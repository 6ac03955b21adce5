/*
 * Handles the re-login result message and returns true for every message. The progress is
 * cancelled first, whatever the value of what. 257 updates the analytics user profile and
 * identity, shows the login-success toast, dismisses the dialog and finishes. 258 shows a
 * hard-coded toast, clears login data, disconnects the INE controller in state 1 or 2, dismisses
 * the dialog, finishes and opens AlienLogInActivity. Any other value only cancels the progress.
 */
package cc.cyleren.major.alienUI.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;

import com.evtatix.inesdk.INEControler;

class ReLoginResultHandler implements Handler.Callback {
    final ReLoginActivity activity;

    ReLoginResultHandler(ReLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.appMessage.cancelProgress();
        switch (msg.what) {
            case 257:
                // The profile update uses the user id that UserSession holds at this point.
                AnalyticsTracker.updateUserProfile(activity.getApplicationContext(), UserSession.getInstance().getUserId(activity.getApplicationContext()));
                AnalyticsTracker.identifyAppsFlyerUser(activity.getApplicationContext());
                ToastUtils.showShortToastRes(activity.getApplicationContext(), R.string.user_login_success);

                // The dialog may be null, so it is checked before it is dismissed.
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                activity.finish();
                break;
            case 258:
                ToastUtils.showShortToast(activity.getApplicationContext(), "密码错误");
                LoginUtils.clearLoginData(activity.getApplicationContext());

                INEControler ineController = AlienApplication.getInstance().getIneController();
                if (ineController.getINEState() == 1 ||
                        ineController.getINEState() == 2) {
                    ineController.disconnect(activity.getApplicationContext());
                }

                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                activity.finish();
                // startActivity still works after finish, because finish only schedules this
                // activity to close.
                activity.startActivity(new Intent(activity, AlienLogInActivity.class));
                break;
        }
        return true;
    }
}
