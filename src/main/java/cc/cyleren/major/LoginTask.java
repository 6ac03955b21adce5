/*
 * Logs in on a worker thread using the saved open id, the stored password and the saved login
 * type, then posts what 257 on status 1 and 258 otherwise through the listener's handler. On
 * success it saves the login info, refreshes the authority service for VIP accounts, and for a
 * positive user id logs into analytics, adds a push alias and calls VpnUtils.onUserLoggedIn.
 * Payment resources are loaded before the message is sent.
 */
package cc.cyleren.major;

import android.os.Message;

import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import com.umeng.message.PushAgent;

/**
 * 登录线程
 */
class LoginTask implements Runnable {
    final LoginSureListener sureListener;
    LoginTask(LoginSureListener listener){
        this.sureListener=listener;
    }
    @Override
    public void run() {
        // This is blanked before the request, so earlier authority info is gone whatever the login
        // returns.
        VpnUtils.putStringPref(sureListener.activity.getApplicationContext(), "vpn_authority_info", "");
        ServiceData data = new ServiceRequester().requestSignedService(sureListener.activity.getApplicationContext(), ServicePath.UrlTypeEnum.UserLogin, LoginUtils.buildLoginParams(sureListener.activity.getApplicationContext(), VpnUtils.getStringPref(sureListener.activity.getApplicationContext(), "login_open_id", ""), UserSession.getInstance().getUserPass(sureListener.activity.getApplicationContext()), String.valueOf(VpnUtils.getIntPref(sureListener.activity.getApplicationContext(), "login_type", 0))), "用户登录");
        // The message is obtained before the response is checked, so each branch sends exactly one
        // message through the same handler.
        Message msg = sureListener.handler.obtainMessage();
        if (null != data) {
            // When a response exists, obj carries the server message for both success and failure;
            // it stays null when data is null.
            msg.obj = data.getMsg();
            Logger.info(sureListener.activity.TAG, "login response:" + data);
            if (data.getStatus() == 1) {
                //登陆成功
                msg.what = 257;
                LoginUtils.saveLoginInfo(sureListener.activity.getApplicationContext(), data.getFields(), "");
                if (data.getFields().isVip()) {
                    VpnUtils.refreshAuthorityService(sureListener.activity.getApplicationContext());
                }
                long id = UserSession.getInstance().getUserId(sureListener.activity);
                // A user id of zero or less skips the analytics login, the push alias and the
                // logged-in callback, but payment resources are still loaded.
                if(id>0) {
                    SensorsDataAPI.sharedInstance(sureListener.activity).login(String.valueOf(id));
                    PushAgent mPushAgent = PushAgent.getInstance(sureListener.activity);
                    mPushAgent.addAlias(String.valueOf(id), "SpeedInId", new LoginAliasCallback(this));
                    VpnUtils.onUserLoggedIn(sureListener.activity.getApplicationContext());
                }
                VipOrderManager.loadPayResource(sureListener.activity.getApplicationContext());
                // This is sent after saveLoginInfo and the other steps have returned, so the
                // handler sees the saved session when it processes 257.
                sureListener.handler.sendMessage(msg);
            } else {
                // 登录失败
                msg.what = 258;
                sureListener.handler.sendMessage(msg);
            }
        } else {
            // 登录失败
            msg.what = 258;
            sureListener.handler.sendMessage(msg);
        }
    }
}
