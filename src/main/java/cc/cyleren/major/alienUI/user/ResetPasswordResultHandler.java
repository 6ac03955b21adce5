/*
 * Ends a password-reset attempt on InputVerifyCodeActivity by hiding the progress, showing the
 * submit label and clearing the window flag. On status 1 it toasts success and returns to
 * AlienLogInActivity. Any other status toasts the message from obj, or the bad-network text when
 * obj is null or empty, which covers the 256 posted for a null response.
 */
package cc.cyleren.major.alienUI.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.WindowUtils;

class ResetPasswordResultHandler implements Handler.Callback {

    final InputVerifyCodeActivity activity;

    ResetPasswordResultHandler(InputVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.submitProgress.setVisibility(View.GONE);
        activity.submitTextView.setVisibility(View.VISIBLE);
        WindowUtils.disableWindowFlag(activity);

        if (msg.what == 1) {
            ToastUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.user_set_new_pwd_set_success));
            Intent intent = new Intent(activity.getApplicationContext(), AlienLogInActivity.class);
            // CLEAR_TOP finishes the activities above an existing AlienLogInActivity in the task
            // instead of stacking a new login screen on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            String msgString = (String) msg.obj;
            if (!TextUtils.isEmpty(msgString)) {
                ToastUtils.showShortToast(activity.getApplicationContext(), msgString);
            } else {
                ToastUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.common_bad_net));
            }
        }
        return true;
    }
}
