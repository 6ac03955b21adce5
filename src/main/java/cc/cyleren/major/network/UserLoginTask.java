/*
 * Logs in with a user name, password and login type on a worker thread and reports to the given
 * handler. Status 1 or 119 counts as success: the login info is saved with the password, VIP
 * accounts refresh the authority service, and a positive user id logs into analytics, adds a push
 * alias and calls VpnUtils.onUserLoggedIn. The message's what is the server status, or 256 for a
 * null response, and arg1 carries the login type.
 */
package cc.cyleren.major.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import com.umeng.message.PushAgent;

/**
 * 用户登录任务
 */
class UserLoginTask implements Runnable {
    final ServiceRequester api;
    final Context context;
    final String userName;
    final String password ;
    final int loginType;
    final Handler handler;
    UserLoginTask(ServiceRequester api, Context context, String userName, String password, int loginType, Handler handler){
        this.api=api;
        this.context=context;
        this.userName=userName;
        this.password=password;
        this.loginType=loginType;
        this.handler=handler;
    }
    @Override
    public void run() {
        // The name is stored before the request, so it stays saved even when the login fails.
        VpnUtils.putStringPref(context, "login_user_name", userName);
        ServiceData data = new ServiceRequester().requestSignedService(context, ServicePath.UrlTypeEnum.UserLogin, LoginUtils.buildLoginParams(context, userName, password, String.valueOf(loginType)), "用户登录");
        // handler is used with no null check here, so callers must pass one.
        Message msg = handler.obtainMessage();
        if (data != null) {
            // Example: status 119 runs the same save steps as status 1, and the handler then
            // receives what 119, so it can still tell the two apart.
            if (data.getStatus() == 1 || data.getStatus() == 119) {
                // 登陆成功
                LoginUtils.saveLoginInfo(context, data.getFields(), password);
                // 如果是vip用户 同时请求vip服务
                if (data.getFields().isVip()) {
                    VpnUtils.refreshAuthorityService(context.getApplicationContext());
                }
                long id = UserSession.getInstance().getUserId(context);
                if(id>0) {
                    SensorsDataAPI.sharedInstance(context).login(String.valueOf(id));
                    PushAgent mPushAgent = PushAgent.getInstance(context);
                    mPushAgent.addAlias(String.valueOf(id), "SpeedInId", new LoginTaskCallback(this));
                    VpnUtils.onUserLoggedIn(context);
                }
            }
            msg.what = data.getStatus();
            msg.obj = data.getMsg();
        } else {
            msg.what = 256;
        }
        msg.arg1 = loginType;
        handler.sendMessage(msg);
    }
}
