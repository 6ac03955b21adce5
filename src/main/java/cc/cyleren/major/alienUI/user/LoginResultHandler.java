/*
 * Applies a login attempt's result to AlienLogInActivity. Every message first re-enables the login
 * button, swaps the progress view back for the confirm text and clears the window flag, so the
 * screen is usable again whatever the outcome. Code 1 marks the session as login state 2, stores
 * the account when arg1 is 4, runs the success hooks and closes with RESULT_OK. Code -1 toasts
 * only when arg1 is 4, 100 and 119 stop after the reset, and 256 shows the bad-network toast. Any
 * other code passes msg.obj to VpnUtils.showErrorMessage.
 */
package cc.cyleren.major.alienUI.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.WindowUtils;

class LoginResultHandler implements Handler.Callback {

        final AlienLogInActivity activity;

        LoginResultHandler(AlienLogInActivity a) {
            this.activity = a;
        }

        @Override
        public boolean handleMessage(Message msg) {
            activity.loginButtonWrap.setClickable(true);
            activity.confirmText.setVisibility(View.VISIBLE);
            activity.progressView.setVisibility(View.GONE);

            WindowUtils.disableWindowFlag(activity);
            Logger.error(((AlienBaseActivity) activity).TAG, "msg what === " + msg.what);
            switch (msg.what) {
                case 1:
                    UserSession.getInstance().setLoginState(activity.getApplicationContext(), 2);

                    // 对于email，构造保存的数据
                    if (msg.arg1 == 4) {
                        activity.saveAccount();
                    }

                    activity.onLoginSuccess();
                    activity.openPushPoint();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();

                    break;
                case 100:
                case 119:
                    break;
                case -1:
                    if (msg.arg1 == 4) {
                        String errorP = (String) msg.obj;
                        // When arg1 is 4, an empty or null server text falls back to the generic
                        // bad-server string; other arg1 values show nothing for -1.
                        if (!TextUtils.isEmpty(errorP)) {
                            ToastUtils.showShortToast(activity.getApplicationContext(), errorP);
                        } else {
                            ToastUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.common_bad_server));
                        }
                    }
                    break;
                case 256:
                    ToastUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.common_bad_net));
                    break;

                default:
                    // msg.obj must be a String or null here, or the cast fails.
                    VpnUtils.showErrorMessage(activity, (String) msg.obj);
                    break;
            }

            return true;
        }


    }
