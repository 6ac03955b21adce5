/*
 * Reacts to the result that ChangePasswordRequestTask posts for ChangePasswordActivity. It hides
 * the progress view, shows the submit text and clears the window flag, then handles the status in
 * what. Status 1 saves the new password from the Message's data bundle through UserSession and
 * finishes. Status -5 opens ReLoginActivity, -1 toasts an error, and other statuses show nothing.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.WindowUtils;
import cc.cyleren.major.entity.ServiceData;

class ChangePasswordResultHandler implements Handler.Callback{


    final ChangePasswordActivity activity;

    ChangePasswordResultHandler(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.progressView.setVisibility(View.GONE);
        activity.submitText.setVisibility(View.VISIBLE);
        WindowUtils.disableWindowFlag(activity);
        ServiceData data = (ServiceData) msg.obj;
        switch (msg.what) {
            case 1:
                ToastUtils.showShortToast(activity, activity.getString(R.string.user_set_new_pwd_set_success));
                // "newPass" is set only when the task got a response, which is always the case
                // when the status is 1.
                String newPass = msg.getData().getString("newPass");
                UserSession.getInstance().setUserPass(activity, newPass);
                activity.finish();
                break;
            case -5:
                ReLoginActivity.start(activity);
                break;
            case -1:
                String msgString = data.getMsg() == null ? activity.getString(R.string.common_bad_server) : data.getMsg();
                ToastUtils.showShortToast(activity, msgString);
                break;
            default:
                break;
        }
        return true;
    }
}
