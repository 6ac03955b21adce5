/*
 * Background task that asks the server to create a payment order for one platform and posts the
 * outcome to payResultHandler. On success, what is 1, the returned Fields are in obj and extraArg
 * is in arg1; 258 means success without Fields, 257 means no response, and any other value is the
 * server status with its message. extraArg only travels back, so the receiver can decide what to
 * do once the order exists.
 */
package cc.cyleren.major.alienUI;

import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建支付订单的任务：向服务器提交订单信息；
 * payResultHandler 消息回调
 */
class PayOrderCreator implements Runnable {

    final PayActivity activity;
    final String payPlatform;
    final int extraArg;

    PayOrderCreator(PayActivity activity, String payPlatform, int extraArg) {
        this.activity = activity;
        this.payPlatform = payPlatform;
        this.extraArg = extraArg;
    }

    @Override
    public void run() {
        // A null or empty goods name is sent as an empty subject.
        String subject = "";
        if (!TextUtils.isEmpty(activity.orderFields.getGoodsName())) {
            subject = activity.orderFields.getGoodsName();
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", UserSession.getInstance().getUserId(activity.getApplicationContext()));
        paramMap.put("token", UserSession.getInstance().getToken(activity.getApplicationContext()));
        paramMap.put("payPlatform", payPlatform);
        paramMap.put("orderCode", activity.orderFields.getOrderCode());
        paramMap.put("orderId", activity.orderFields.getOrderId());
        paramMap.put("subject", subject);
        paramMap.put("time", TimeUtils.currentCompactTimestamp());
        paramMap.put("lang", VpnUtils.getLanguageTag(activity.getApplicationContext()));
        paramMap.put("edition", "MAJOR");


        ServicePath.UrlTypeEnum url = ServicePath.UrlTypeEnum.PayOrder;
        ServiceData serviceData = new ServiceRequester().requestServiceDataChecked(activity.getApplicationContext(), url, paramMap);

        // The message is obtained from payResultHandler, so sendMessage delivers it back to that
        // same handler.
        Message message = activity.payResultHandler.obtainMessage();
        if (serviceData != null) {
            // Status 1 counts as success only when Fields are present; otherwise the result is
            // reported as 258.
            if ( serviceData.getStatus() == 1) { // 返回状态码成功
                if (serviceData.getFields() != null) {
                    message.what = 1;
                    message.arg1 = extraArg;
                    message.obj = serviceData.getFields();
                } else {
                    message.what = 258;
                }
            } else {
                // The server status becomes the what value, so -5 reaches the re-login branch and
                // other statuses reach the default text display.
                message.what = serviceData.getStatus();
                message.obj = serviceData.getMsg();
            }
        } else {
            // A null response is reported as 257, which is the network-failure code.
            message.what = 257;
        }
        activity.payResultHandler.sendMessage(message);
    }
}
