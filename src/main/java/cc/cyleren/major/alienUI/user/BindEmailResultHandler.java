package cc.cyleren.major.alienUI.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;

/**
 * Handles BindEmailTask results. Once the email is bound, the account logs in with it the way a
 * new registration does (RegisterResultHandler2 then saves the session and closes the screen).
 */
class BindEmailResultHandler implements Handler.Callback {
    final RegisterActivity activity;

    BindEmailResultHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.setLoading(true);
                activity.flowType = 1;
                activity.submitRegistration(activity.email, "", activity.password, 4);
                break;
            case 256:
                activity.setLoading(false);
                activity.submitButton.setClickable(true);
                ToastUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.common_bad_net));
                break;
            default:
                activity.setLoading(false);
                activity.submitButton.setClickable(true);
                String serviceMsg = (String) msg.obj;
                if (!TextUtils.isEmpty(serviceMsg)) {
                    ToastUtils.showShortToast(activity.getApplicationContext(), serviceMsg);
                } else {
                    ToastUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.common_bad_server));
                }
                break;
        }
        return true;
    }
}
