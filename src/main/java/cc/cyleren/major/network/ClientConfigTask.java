/*
 * Fetches the client configuration from the debug or release host, chosen by whether debug logging
 * is on, and stores it. Only a reply with status 1 saves the fields, stamps
 * req_client_cfg_info_time and signals the optional Handler with 4097.
 * ServiceRequester.requestClientConfig reads that stamp to decide whether to fetch again.
 */
package cc.cyleren.major.network;

import android.content.Context;
import android.os.Handler;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;

import java.util.HashMap;
import java.util.Map;

class ClientConfigTask implements Runnable {

    final Context context;

    final Handler handler;

    final ServiceRequester requester;

    ClientConfigTask(ServiceRequester serviceRequester, Context context, Handler handler) {
        this.requester = serviceRequester;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        String serverHost = Logger.isDebugEnabled() ? "https://devws.example-service.example/" : "https://ws.example-service.example/";
        String strBuildUrl = serverHost + ServicePath.getPath(ServicePath.UrlTypeEnum.ClientConf);
        Map<String, Object> map = new HashMap<>();
        map.put("os", "ANDROID");
        // A null type is never UserLogin, so time is added along with lang and nonce.
        this.requester.addCommonParams(this.context, null, map);
        ServiceData data = this.requester.requestByUrl(strBuildUrl, map);
        // A failure returns without a message or a new stamp, so the next requestClientConfig call
        // tries again.
        if (data == null || data.getStatus() != 1) {
            return;
        }
        if (data.getFields() != null) {
            LoginUtils.saveServerConfig(this.context, data.getFields());
        }
        VpnUtils.putLongPref(this.context, "req_client_cfg_info_time", System.currentTimeMillis());
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(4097);
        }
    }
}
