/*
 * Background job that requests pay resources with the current user's id and token and, when the
 * reply has status 1 and fields, hands those fields to LoginUtils.saveGooglePublicKey; any other
 * outcome is ignored.
 */
package cc.cyleren.major.common.util;

import android.content.Context;

import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

final class PayResourceTask implements Runnable {
    final Context context1;

    PayResourceTask(Context context1) {
        this.context1 = context1;
    }

    @Override
    public void run() {
        Map<String, Object> reqData = new HashMap<>(0);
        {
            reqData.put("userId", UserSession.getInstance().getUserId(context1));
            reqData.put("token", UserSession.getInstance().getToken(context1));
            // Same edition value that VipOrderManager puts into verification requests.
            reqData.put("edition", "MAJOR");
        }

        ServiceData data = new ServiceRequester().requestServiceData(context1, ServicePath.UrlTypeEnum.PayResource,
                reqData);

        if (data != null
                && data.getStatus() == 1
                && data.getFields() != null) {
            LoginUtils.saveGooglePublicKey(context1, data.getFields());
        }
    }
}
