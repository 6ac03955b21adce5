/*
 * Submits the password change with parameters built by ChangePasswordActivity. It posts one
 * Message to callbackHandler from the finally block, so ChangePasswordResultHandler is reached
 * whether the request returns, returns null or throws. The new password is passed separately from
 * params so the handler can store it after a success.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Bundle;
import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.Map;

class ChangePasswordRequestTask implements Runnable{

    final ChangePasswordActivity activity;
    final Map params;
    final String newPassword;

    ChangePasswordRequestTask(ChangePasswordActivity activity, Map params, String newPassword) {
        this.activity = activity;
        this.params = params;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        ServiceData serviceData = null;
        Message message = activity.callbackHandler.obtainMessage();
        try {
            serviceData = new ServiceRequester().requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.ChangePassword, params);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (serviceData != null) {
                message.what = serviceData.getStatus();
                // The Bundle is attached only when the server answered; the handler reads
                // "newPass" for status 1, so the key must match on both sides.
                Bundle bundle = new Bundle();
                bundle.putString("newPass", newPassword);
                message.setData(bundle);
            } else {
                serviceData = new ServiceData();
                String bad_net = activity.getString(R.string.common_bad_net);
                serviceData.setMsg(bad_net);
                // A -1 with a bad-network message stands for both a null response and a thrown
                // exception.
                message.what = -1;

            }
            message.obj = serviceData;
            activity.callbackHandler.sendMessage(message);
        }
    }
}
