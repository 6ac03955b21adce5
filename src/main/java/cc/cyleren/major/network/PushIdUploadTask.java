/*
 * Uploads a push registration id with the params the caller supplies. When the server returns
 * status 1 and pushType is JPUSH in any letter case, it records the upload in a boolean
 * preference; other push types store nothing.
 */
package cc.cyleren.major.network;

import android.content.Context;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;

import java.util.Map;

class PushIdUploadTask implements Runnable {
    final ServiceRequester api;
    final Context context;
    final Map params;
    final String pushType;
    PushIdUploadTask(ServiceRequester api, Context context, Map params, String pushType){this.api=api;this.context=context;this.params=params;this.pushType=pushType;}
    @Override
    public void run() {
        ServiceData data = api.requestServiceData(context, ServicePath.UrlTypeEnum.PushRegisterId, params);
        if (data != null && data.getStatus() == 1) {
            if("JPUSH".equalsIgnoreCase(pushType)) {
                VpnUtils.putBooleanPref(context, "j_push_updata_id_success", true);
            }
        }

    }
}
