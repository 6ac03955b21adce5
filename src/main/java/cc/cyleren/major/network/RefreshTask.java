/*
 * Refreshes the logged-in user's session and reports the outcome as an empty message. Its what is
 * 1 on success, -5 when the server returns status -5, and -1 for a null response or any other
 * status. On success it saves the session and registers the analytics super properties again.
 */
package cc.cyleren.major.network;

import android.content.Context;
import android.os.Handler;

import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取刷新信息的实现
 */
class RefreshTask implements Runnable {
    final ServiceRequester api;
    final Context context;
    final Handler handler;
    RefreshTask(ServiceRequester api, Context context, Handler handler){
        this.api=api;
        this.context=context;
        this.handler=handler;
    }
    @Override
    public void run() {
        // Starts at -1 so every path not matched below reports failure.
        int isSuccess = -1;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UserSession.getInstance().getUserId(context));
        params.put("lang", VpnUtils.getLanguageTag(context));
        params.put("token",UserSession.getInstance().getToken(context));
        ServiceData data = new ServiceRequester().requestServiceData(context, ServicePath.UrlTypeEnum.Refresh, params);
        if (null != data) {
            if (data.getStatus() == 1) {
                LoginUtils.saveUserSession(context, data.getFields(), "");
                AnalyticsTracker.registerSensorSuperProperties(context);
                isSuccess = 1;
                Logger.info(api.tag, "得到的刷新信息：" + data);
            } else if (data.getStatus() == -5) {
                isSuccess = -5;
            }
        }
        // With a null handler the refresh and save still happen; only the report is skipped.
        if (null != handler) {
            handler.sendEmptyMessage(isSuccess);
        }
    }
}
