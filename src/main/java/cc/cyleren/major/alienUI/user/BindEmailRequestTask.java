/*
 * Sends a request to bind a new email account and posts the outcome as a Message on BindEmailAty's
 * bindEmailHandler; BindEmailAtyResultHandler is the handler for those status codes. It reads
 * originMail, originPwd, newAccount and newPassword from the activity, so those fields must be set
 * before the task runs; BindEmailInputWatcher fills the new ones.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Message;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

class BindEmailRequestTask implements Runnable {
    final BindEmailAty activity;

    BindEmailRequestTask(BindEmailAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The current identity (openId with originPwd) is sent alongside the new credentials,
        // together with the session token and userId from UserSession.
        Map<String, Object> params = new HashMap<>();
        params.put("openId", activity.originMail);
        params.put("newAccount", activity.newAccount);
        params.put("password", activity.originPwd);
        params.put("newPassword", activity.newPassword);
        params.put("loginType", 4);
        params.put("lang", VpnUtils.getLanguageTag(activity.getApplicationContext()));
        params.put("token", UserSession.getInstance().getToken(activity.getApplicationContext()));
        params.put("userId", UserSession.getInstance().getUserId(activity.getApplicationContext()));

        ServiceRequester requester = new ServiceRequester();
        // A null result here is the case reported below as a network failure.
        ServiceData data = requester.requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.BindEmail, params);

        // what carries the server status and obj its message text. 4097 marks a null response,
        // which BindEmailAtyResultHandler shows as the bad-network toast with no obj.
        Message msg = activity.bindEmailHandler.obtainMessage();
        if (data != null) {
            msg.what = data.getStatus();
            msg.obj = data.getMsg();
        } else {
            msg.what = 4097;
        }
        activity.bindEmailHandler.sendMessage(msg);
    }
}
