/*
 * Handles a LoginManager result on AlienVipActivity. Loading is hidden first; code 1 then shows
 * the login prompt, and any other code logs data and shows it in a short toast.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;

class VerifyResultCallback implements LoginManager.LoginCallback {

    final AlienVipActivity activity;

    VerifyResultCallback(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        activity.showLoading(false);
        if (code == 1) {
            activity.showLoginPrompt();
        } else {
            Logger.info(activity.TAG, "错误信息：" + data);
            ToastUtils.showShortToast(activity, data);
        }
    }
}
