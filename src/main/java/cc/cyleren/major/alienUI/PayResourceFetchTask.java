/*
 * Fetches pay resources for the signed-in user from the PayResource service and posts the outcome
 * to the activity's googlePayHandler. arg1 carries autoPurchase so that the result handler knows
 * whether to start payment. On success it stores the Google public key on the activity and through
 * LoginUtils, and with a non-zero autoPurchase it initialises the Google pay helper before posting
 * code 1. Failures post the server status with its message, 4098 for a success reply without
 * fields, or 4097 when no reply came back.
 */
package cc.cyleren.major.alienUI;

import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

class PayResourceFetchTask implements Runnable{

    final AlienVipActivity activity;
    final int autoPurchase;

    PayResourceFetchTask(AlienVipActivity activity, int autoPurchase) {
        this.activity = activity;
        this.autoPurchase = autoPurchase;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>(0);
        params.put("userId", UserSession.getInstance().getUserId(activity.getApplicationContext()));
        params.put("token", UserSession.getInstance().getToken(activity.getApplicationContext()));
        params.put("edition", "MAJOR");
        ServiceData sd = new ServiceRequester().requestServiceData((activity.getApplication()), ServicePath.UrlTypeEnum.PayResource, params);
        Message message = activity.googlePayHandler.obtainMessage();
        message.arg1 = autoPurchase;
        if (sd != null) {
            if (sd.getStatus() == 1) {
                if (sd.getFields() != null) {
                    // If the server sends an empty key, the activity keeps whatever key it already
                    // had.
                    if (!TextUtils.isEmpty(sd.getFields().getGooglePublicKey())) {
                        activity.googlePublicKey = sd.getFields().getGooglePublicKey();
                    }
                    LoginUtils.saveGooglePublicKey(activity.getApplicationContext(), sd.getFields());
                    message.what = 1;
                    // With autoPurchase 0 the task returns here without sending any message, so it
                    // only stores the key.
                    if (autoPurchase == 0) {
                        return;
                    }
                    activity.googlePayHelper.init(activity,activity.googlePublicKey, null);
                    // The two-second sleep blocks this worker thread rather than the UI, and it
                    // delays the success message by that much.
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        Logger.info(activity.TAG, "wait error");
                    }
                } else {
                    message.what = 4098;
                }
            } else {
                message.what = sd.getStatus();
                message.obj = sd.getMsg();
            }
        } else {
            message.what = 4097;
        }
        activity.googlePayHandler.sendMessage(message);
    }
}
