/*
 * Builds the password-reset request from the activity's email, verification code, new password and
 * language tag, and turns the response into a message.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Message;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs on a ThreadPool worker and reports back only through activity.resultHandler.
 */
class UpdatePasswordTask implements Runnable {

        final SetNewPwdActivity activity;

        UpdatePasswordTask(SetNewPwdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The fields are read when the task runs, not when it was created, so newPassword is
            // whatever afterTextChanged last stored.
            Map updateParams = new HashMap();
            updateParams.put("openId", activity.userEmail);
            updateParams.put("verificationCode", activity.verifyCode);
            updateParams.put("newPassword", activity.newPassword);
            updateParams.put("lang", VpnUtils.getLanguageTag(activity.getApplicationContext()));
            ServiceData serviceData = new ServiceRequester().requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.ForgetUpdatePassword, updateParams);
            Message message = activity.resultHandler.obtainMessage();
            // A response forwards its status as what and its message as obj. A null response sends
            // what 256 with obj left null, so the handler shows its bad-network fallback.
            if (serviceData != null) {
                message.what = serviceData.getStatus();
                message.obj = serviceData.getMsg();
            } else {
                message.what = 256;
            }
            activity.resultHandler.sendMessage(message);
        }
    }
