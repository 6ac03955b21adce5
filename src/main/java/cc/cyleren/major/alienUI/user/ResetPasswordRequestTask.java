/*
 * Submits the emailed verification code and the new password from InputVerifyCodeActivity to set a
 * forgotten password, then posts the result to resetPasswordHandler. The status goes in what and
 * the server message in obj; a null response becomes 256 with no obj.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Message;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

class ResetPasswordRequestTask implements Runnable {

    final InputVerifyCodeActivity activity;

    ResetPasswordRequestTask(InputVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity's email, verifyCode and newPassword must be filled before the task runs,
        // since they are read here as they stand.
        Map<String, Object> params = new HashMap<>(10);
        params.put("openId", activity.email);
        params.put("verificationCode", activity.verifyCode);
        params.put("newPassword", activity.newPassword);
        params.put("lang", VpnUtils.getLanguageTag(activity.getApplicationContext()));
        ServiceRequester requester = new ServiceRequester();
        ServiceData data = requester.requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.ForgetUpdatePassword, params);

        Message msg = activity.resetPasswordHandler.obtainMessage();
        if (data != null) {
            msg.what = data.getStatus();
            msg.obj = data.getMsg();
        } else {
            msg.what = 256;
        }
        activity.resetPasswordHandler.sendMessage(msg);
    }
}
