/*
 * Turns the post-registration login result into UI. Status 1 marks the session logged in, stores
 * the credentials, runs the login-success step and hands RESULT_OK back before closing. Any other
 * code shows a toast.
 */
package cc.cyleren.major.alienUI.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;

/**
 * Handles the login that follows a registration (UserLoginTask: what is the status, obj the server
 * message, 256 no response). Loading ends for every code.
 */
class RegisterLoginResultHandler implements Handler.Callback {
    final RegisterActivity activity;

    RegisterLoginResultHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.setLoading(false);
        // Submit becomes clickable again for every code, so the user can retry after a failure.
        activity.submitButton.setClickable(true);
        switch (msg.what) {
            case 1:
                // State 2 is stored before the credentials are saved and before the screen
                // finishes.
                UserSession.getInstance().setLoginState(activity.getApplicationContext(), 2);
                activity.saveCredentials();
                activity.onLoginSuccess();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 256:
                ToastUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.common_bad_net));
                break;
            default:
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
