/*
 * Sends the change-email request using the parameters prepared by ChangeMailActivity. It posts one
 * Message to requestHandler from the finally block, so the handler hears back whether the request
 * returns, returns null or throws. On success, what carries the server status. Otherwise a new
 * ServiceData holding the bad-network text is sent with what set to -1.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.Map;

class ChangeMailRequestTask implements Runnable{

    final ChangeMailActivity activity;
    final Map params;

    ChangeMailRequestTask(ChangeMailActivity activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        ServiceData serviceData = null;
        Message message = activity.requestHandler.obtainMessage();
        try {
            serviceData = new ServiceRequester().requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.ChangeEmail, params);
        } catch (Exception e) {
            // a failed request is reported below as a bad network result
        } finally {
            if (serviceData != null) {
                message.what = serviceData.getStatus();
            } else {
                // Replacing null keeps obj non-null, so ChangeMailResultHandler can call getMsg on
                // it directly.
                serviceData = new ServiceData();
                String bad_net = activity.getString(R.string.common_bad_net);
                serviceData.setMsg(bad_net);
                message.what = -1;
            }
            message.obj = serviceData;
            activity.requestHandler.sendMessage(message);
        }

    }
}
