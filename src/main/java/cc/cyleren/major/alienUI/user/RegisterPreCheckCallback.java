/*
 * Sets RegisterActivity.loginMode from a LoginManager check after hiding the progress. Result code
 * 1 gives 1 for a VIP session and 2 otherwise. 257 gives 2. 258 and any other code give 0.
 */
package cc.cyleren.major.alienUI.user;

import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.common.util.UserSession;

class RegisterPreCheckCallback implements LoginManager.LoginCallback {
    final RegisterActivity activity;

    RegisterPreCheckCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, String errorMsg) {
        activity.toggleProgress(false);
        switch (resultCode) {
            case 1:
                // VIP status is read from UserSession when the callback runs.
                activity.loginMode = UserSession.getInstance().isVip(activity.getApplicationContext()) ? 1 : 2;
                break;
            case 257:
                activity.loginMode = 2;
                break;
            case 258:
                activity.loginMode = 0;
                break;
            default:
                activity.loginMode = 0;
                break;
        }
    }
}
