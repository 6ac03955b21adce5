/*
 * Handles the registration status posted to verifyHandler and returns true for every message.
 * Status 1 keeps the loading state on, sets flowType to 1, submits the registration with the
 * cached e-mail and password, an empty second argument and 4, and records the registration in
 * analytics. 256 stops loading, re-enables submit and shows the bad-network toast. Any other
 * status does the same but shows the server's message, or the bad-server text when that message is
 * empty.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.ToastUtils;

class RegisterResultHandler implements Handler.Callback {
    final RegisterActivity activity;

    RegisterResultHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.setLoading(true);

                activity.flowType = 1;
                activity.submitRegistration(activity.email, "", activity.password, 4);
                AnalyticsTracker.trackRegistration(activity.getApplicationContext());
                break;
            case 256:
                activity.setLoading(false);
                // Submit is re-enabled on every failure path, so the user can try again.
                activity.submitButton.setClickable(true);
                ToastUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.common_bad_net));
                break;
            default:
                activity.setLoading(false);
                activity.submitButton.setClickable(true);

                // obj is cast to String. A message posted without obj yields null, which
                // TextUtils.isEmpty treats as empty, so the fallback toast is shown.
                String serviceMsg = (String) msg.obj;

                if (!TextUtils.isEmpty(serviceMsg)) {
                    ToastUtils.showShortToast(activity.getApplicationContext(), serviceMsg);
                } else {
                    ToastUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.common_bad_server));;
                }
                break;
        }
        return true;
    }
}
