/*
 * Background job that asks the server to create a payment for an existing order and posts the
 * result to the activity's payHandler. It first replaces the activity's orderClient and
 * orderFields with new objects that hold only the order id and code. It then sends user, token,
 * platform, order, time, subject and language parameters. The response becomes a message code: 1
 * with fields, 258 for status 1 without fields, 257 for no response, or otherwise the server's own
 * status and message.
 */
package cc.cyleren.major.alienUI;

import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.Fields;
import cc.cyleren.major.entity.OrderClient;
import cc.cyleren.major.entity.OrderFields;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

class PayOrderRequestTask implements Runnable {
    final AlienVipActivity activity;
    final Fields fields;
    final String payPlatform;

    PayOrderRequestTask(AlienVipActivity activity, Fields fields, String payPlatform) {
        this.activity = activity;
        this.fields = fields;
        this.payPlatform = payPlatform;
    }

    @Override
    public void run() {
        // The subject falls back to Vip when no goods is selected or its name is empty.
        String subject = "Vip";
        if (activity.selectedGoods != null && !TextUtils.isEmpty(activity.selectedGoods.getName())) {
            subject = activity.selectedGoods.getName();
        }
        // These objects are set on the activity before the request is made. Later steps, such as
        // receipt verification, read this order even if the request fails.
        activity.orderClient = new OrderClient();
        activity.orderClient.setOrderId(fields.getOrderId());
        activity.orderClient.setOrderCode(fields.getOrderCode());

        activity.orderFields = new OrderFields();
        activity.orderFields.setOrderId(fields.getOrderId());
        activity.orderFields.setOrderCode(fields.getOrderCode());

        Map<String, Object> params = new HashMap<>(16);
        params.put("userId", UserSession.getInstance().getUserId(activity.getApplicationContext()));
        params.put("token", UserSession.getInstance().getToken(activity.getApplicationContext()));
        params.put("payPlatform", payPlatform);
        params.put("orderCode", fields.getOrderCode());
        params.put("orderId", fields.getOrderId());
        params.put("time", TimeUtils.currentCompactTimestamp());
        params.put("subject", subject);
        params.put("lang", VpnUtils.getLanguageTag(activity.getApplicationContext()));
        params.put("edition", "MAJOR");

        ServiceRequester requester = new ServiceRequester();
        // The call returns the parsed response or null, and null is treated below as a network
        // failure.
        ServiceData data = requester.requestServiceDataChecked(activity.getApplicationContext(), ServicePath.UrlTypeEnum.PayOrder, params);
        Message msg = activity.payHandler.obtainMessage();
        if (null != data) {
            if (data.getStatus() == 1) {
                if (data.getFields() != null) {
                    msg.what = 1;
                    msg.obj = data.getFields();
                } else {
                    msg.what = 258;
                }

            } else {
                // A status other than 1 is forwarded unchanged as the message code. For example,
                // -5 reaches the relogin case in the handler.
                msg.what = data.getStatus();
                msg.obj = data.getMsg();
            }
        } else {
            msg.what = 257;
        }
        activity.payHandler.sendMessage(msg);
    }
}
