/*
 * Asks the server to send a password-reset code to InputVerifyCodeActivity's email and posts the
 * outcome to sendCodeHandler. The server status goes in what and its message text in obj. A null
 * response is posted as 256 with no obj, the code that VerifyCodeSendResultHandler maps to a
 * bad-network toast.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Message;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

class ForgetPasswordRequestTask implements Runnable {

    final InputVerifyCodeActivity activity;

    ForgetPasswordRequestTask(InputVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>(10);
        params.put("openId", activity.email);
        params.put("lang", VpnUtils.getLanguageTag(activity.getApplicationContext()));
        ServiceRequester requester = new ServiceRequester();
        ServiceData data = requester.requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.ForgetPassword, params);

        Message msg = activity.sendCodeHandler.obtainMessage();
        if (data != null) {
            msg.what = data.getStatus();
            msg.obj = data.getMsg();
        } else {
            msg.what = 256;
        }
        activity.sendCodeHandler.sendMessage(msg);
    }
}
