/*
 * Asks the server for update information for this client version and reports to an optional
 * handler: what 1 with the ServiceData in obj when a response arrives, or 256 when it is null.
 */
package cc.cyleren.major.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.entity.ServiceData;

import java.util.HashMap;
import java.util.Map;

// ------------ 检查版本更新 ------------

class CheckUpdateTask implements Runnable {
    final ServiceRequester api;
    final Context context;
    final Handler handler;
    CheckUpdateTask(ServiceRequester api, Context context, Handler handler){
        this.api=api;
        this.context=context;
        this.handler=handler;
    }
    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("clientVersion",DeviceInfo.getVersionName(context));
        params.put("os","ANDROID");
        params.put("edition","MAJOR");
        params.put("time", DeviceInfo.getTimestamp());
        ServiceData data = new ServiceRequester().requestServiceData(context, ServicePath.UrlTypeEnum.CheckUpdate, params);
        // With a null handler the request still runs, but its result is dropped.
        if (null != handler) {
            Message msg = handler.obtainMessage();
            if (null != data) {
                // what 1 is sent for any non-null response, including ones whose status is not 1,
                // so the receiver must check the status itself.
                msg.what = 1;
                msg.obj = data;
            } else {
                msg.what = 256;
            }
            handler.sendMessage(msg);
        }
    }
}
