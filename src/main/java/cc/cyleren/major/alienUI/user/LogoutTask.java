/*
 * Sends the logout request with the params the caller supplies and reports to
 * activity.progressHandler. A response's status becomes what. A null response or any exception
 * becomes what -1, with a new ServiceData holding the bad-network text.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.Map;

/**
 * Logs out the current account in the background.
 *
 *
 */
class LogoutTask implements Runnable {

    final AccountActivity activity;
    final Map params;

    LogoutTask(AccountActivity a, Map m) {
        this.activity = a;
        this.params = m;
    }

    @Override
    public void run() {
        Message message = activity.progressHandler.obtainMessage();
        ServiceData serviceData = null;
        try {
            serviceData = new ServiceRequester().requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.Logout, params);
            if (serviceData != null) {
                message.what = serviceData.getStatus();
            } else {
                serviceData = new ServiceData();
                serviceData.setMsg(activity.getString(R.string.common_bad_net));
                message.what = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            serviceData = new ServiceData();
            serviceData.setMsg(activity.getString(R.string.common_bad_net));
            message.what = -1;
        } finally {
            message.obj = serviceData;
            activity.progressHandler.sendMessage(message);
        }
    }
}
