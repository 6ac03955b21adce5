/*
 * Fetches payment keys from the server on a worker thread, writes them into PayActivity fields and
 * saves them with LoginUtils, then reports to googlePayHandler with requestCode in arg1. With
 * requestCode 0 a success sends no message, so the keys are updated without a reply. Every other
 * outcome sends 4098 for missing Fields, 4097 for no response, or the server status with its text.
 */
package cc.cyleren.major.alienUI;

import android.os.Message;

import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.entity.ServiceData;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用线程加载支付所需要的资源（Google 公钥、clientId、publishKey、appId）；
 * googlePayHandler 消息回调
 */
class PayResourceLoader implements Runnable {

    final PayActivity activity;
    final int requestCode;

    PayResourceLoader(PayActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        Map<String, Object> paramMap = new HashMap<String, Object>(0);
        paramMap.put("userId", UserSession.getInstance().getUserId(activity.getApplicationContext()));
        paramMap.put("token", UserSession.getInstance().getToken(activity.getApplicationContext()));
        paramMap.put("edition", "MAJOR");

        ServicePath.UrlTypeEnum url = ServicePath.UrlTypeEnum.PayResource;
        // Unlike the order request, this passes the activity itself as the context.
        ServiceData serviceData = new ServiceRequester().requestServiceData(activity, url, paramMap);

        Message msg = activity.googlePayHandler.obtainMessage();
        // arg1 is set before any branch, so every message sent carries the request code.
        msg.arg1 = requestCode;
        if (serviceData != null) {
            if ( serviceData.getStatus() == 1) { // 返回状态码成功
                if (serviceData.getFields() != null) {
                    // The fields are written from the worker thread. clientId goes into
                    // payPalToken and appId goes into stripeKey, which are the fields
                    // PayInitHandler checks for PAYPAL and WEIXIN.
                    activity.googlePublicKey = serviceData.getFields().getGooglePublicKey();
                    activity.payPalToken = serviceData.getFields().getClientId();
                    activity.publishKey = serviceData.getFields().getPublishKey();
                    activity.stripeKey = serviceData.getFields().getAppId();

                    LoginUtils.saveGooglePublicKey(activity.getApplicationContext(), serviceData.getFields());
                    msg.what = 1;
                    // The message has already been obtained but is not sent, so requestCode 0
                    // triggers no handler call on success.
                    if (requestCode == 0) {
                        return;
                    }
                } else {
                    msg.what = 4098;
                }
            } else {
                // For example, a status of -5 reaches the handler as what -5, which opens the
                // re-login screen.
                msg.what = serviceData.getStatus();
                msg.obj = serviceData.getMsg();
            }
        } else {
            msg.what = 4097;
        }
        activity.googlePayHandler.sendMessage(msg);
    }
}
