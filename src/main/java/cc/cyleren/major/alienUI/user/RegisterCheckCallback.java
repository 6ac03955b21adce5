/*
 * Acts on the result of a LoginManager check before registering. The progress is hidden first.
 * Result code 1 sends the register code if UserSession reports a login, and otherwise requests a
 * login. 257 requests a login. 258 and any other code show errorMsg as a toast.
 */
package cc.cyleren.major.alienUI.user;

import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;

class RegisterCheckCallback implements LoginManager.LoginCallback {
    final RegisterActivity activity;

    RegisterCheckCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, String errorMsg) {
        activity.toggleProgress(false);
        switch (resultCode) {
            case 1:
                // A session that is already logged in skips the extra login and goes straight to
                // sending the code.
                if (UserSession.getInstance().isLoggedIn(activity.getApplicationContext())) {
                    activity.sendRegisterCode();
                } else {
                    activity.requestLogin();
                }
                break;
            case 257:
                activity.requestLogin();
                break;
            case 258:
                ToastUtils.showShortToast(activity, errorMsg);
                break;
            default:
                ToastUtils.showShortToast(activity, errorMsg);
                break;
        }
    }
}
