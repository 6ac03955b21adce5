package cc.cyleren.major.alienUI.user;

import android.os.Message;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the typed email and password to the signed-in guest account (a VIP guest keeps its VIP this
 * way) and posts exactly one message to sessionHandler: the server status with its message, or 256
 * when no response came.
 */
class BindEmailTask implements Runnable {
    final RegisterActivity activity;

    BindEmailTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("openId", UserSession.getInstance().getUserName(activity.getApplicationContext()));
        params.put("password", UserSession.getInstance().getUserPass(activity.getApplicationContext()));
        params.put("newAccount", activity.email);
        params.put("newPassword", activity.password);
        params.put("loginType", 4);
        params.put("lang", VpnUtils.getLanguageTag(activity.getApplicationContext()));
        params.put("token", UserSession.getInstance().getToken(activity.getApplicationContext()));
        params.put("userId", UserSession.getInstance().getUserId(activity.getApplicationContext()));

        ServiceData data = new ServiceRequester().requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.BindEmail, params);
        Message msg = activity.sessionHandler.obtainMessage();
        if (data != null) {
            msg.what = data.getStatus();
            msg.obj = data.getMsg();
        } else {
            msg.what = 256;
        }
        activity.sessionHandler.sendMessage(msg);
    }
}
