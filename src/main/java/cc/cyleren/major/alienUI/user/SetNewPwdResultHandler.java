/*
 * Receives the password-update result and closes any progress dialog first. what 1 toasts success
 * and opens AlienLogInActivity with CLEAR_TOP. Any other code toasts msg.obj, or the bad-network
 * text when obj is null or empty.
 */
package cc.cyleren.major.alienUI.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;

/**
     * 跟踪更新新密码数据的结果
     *
     */
    class SetNewPwdResultHandler extends Handler {

        final SetNewPwdActivity activity;

        SetNewPwdResultHandler(SetNewPwdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (activity.appMessage != null) {
                activity.appMessage.cancelProgress();
            }

            if (msg.what == 1) {

                ToastUtils.showShortToast(activity, activity.getString(R.string.user_set_new_pwd_set_success));

                Intent intent = new Intent(activity, AlienLogInActivity.class);
                // When a login screen is already in the task, CLEAR_TOP drops every activity above
                // it, this one included, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            } else {
                String hintMessage = (String) msg.obj;
                // UpdatePasswordTask sends 256 with no obj when no response comes back, and that
                // case lands in the bad-network fallback here.
                if (!TextUtils.isEmpty(hintMessage)) {
                    ToastUtils.showShortToast(activity.getApplicationContext(), hintMessage);
                } else {
                    ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                }
            }
        }
    }
