/*
 * Sends the registration request on the thread that runs it and reports back through the
 * activity's verifyHandler. It builds six parameters: openId, password, an empty smsCode,
 * loginType "4", a compact timestamp and the app language tag. It then calls requestSignedService
 * for the Register path and posts a message whose what is the service status and whose obj is the
 * service message. A null response is posted as what 256 with no obj.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Message;

import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;

import java.util.HashMap;
import java.util.Map;

class RegisterRequestTask implements Runnable {
    final RegisterActivity activity;
    final String openId;
    final String password;

    RegisterRequestTask(RegisterActivity activity, String openId, String password) {
        this.activity = activity;
        this.openId = openId;
        this.password = password;
    }

    @Override
    public void run() {
        Map<String, Object> requestParams = new HashMap<>(6);
        requestParams.put("openId", openId);
        requestParams.put("password", password);
        requestParams.put("smsCode", "");
        requestParams.put("loginType", "4");
        // A fresh timestamp is taken on each run, so a retried task sends a new time.
        requestParams.put("time", TimeUtils.currentCompactTimestamp());
        requestParams.put("lang", VpnUtils.getLanguageTag(activity.getApplicationContext()));

        ServiceRequester requester = new ServiceRequester();
        ServiceData serviceData = requester.requestSignedService(activity.getApplicationContext(), ServicePath.UrlTypeEnum.Register, requestParams, "用户注册");
        Logger.info(activity.TAG, "注册接口返回的数据" + serviceData);
        // obtainMessage reuses a pooled Message that is already targeted at verifyHandler.
        Message msg = activity.verifyHandler.obtainMessage();
        if (serviceData != null) {
            msg.what = serviceData.getStatus();
            msg.obj = serviceData.getMsg();
        } else {
            // 256 is the value this task uses when requestSignedService returns null.
            msg.what = 256;
        }
        // Delivery happens on verifyHandler's looper thread rather than on this worker thread.
        activity.verifyHandler.sendMessage(msg);
    }
}
