/*
 * Collects the non-empty names of PayActivity's pay ways, requests currency metadata for them,
 * formats each ratio with formatPercent and posts the list to stripeHandler as what 1.
 */
package cc.cyleren.major.alienUI;

import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.entity.PayMeta;
import cc.cyleren.major.entity.PayWay;
import cc.cyleren.major.entity.ServiceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载各支付方式的元数据，结果通过 stripeHandler 消息回调
 */
class PayWayLoader implements Runnable {

    final PayActivity activity;

    PayWayLoader(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        List<String> methods = new ArrayList<String>();
        for (PayWay p : activity.payWays) {
            if (!TextUtils.isEmpty(p.getName())) {
                methods.add(p.getName());
            }
        }
        // If no way has a name, the task returns without sending any message.
        if (methods.size() <= 0) {
            return;
        }

        paramMap.put("payPlatform", methods);
        ServiceData serviceData = new ServiceRequester().requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.PayCurrency, paramMap);

        Message msg = activity.stripeHandler.obtainMessage();
        // A null response, a status other than 1, or empty metadata still sends the message, but
        // with what left at 0 and obj unset.
        if (serviceData != null && serviceData.getStatus() == 1) {
            if (serviceData.getFields() != null && serviceData.getFields().getPayMetadata() != null && serviceData.getFields().getPayMetadata().size() > 0) {
                List<PayMeta> metas = serviceData.getFields().getPayMetadata();
                for (PayMeta payMeta : metas) {
                    // Ratios are formatted in place on the worker thread before the list is handed
                    // to the handler.
                    payMeta.setRatio(activity.formatPercent(payMeta.getRatio()));
                }
                msg.what = 1;
                msg.obj = metas;
            }
        }
        activity.stripeHandler.sendMessage(msg);
    }
}
