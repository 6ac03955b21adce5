/*
 * Asks the QuerySubscription service for the user's subscription, using userId and token from
 * UserSession, and posts the result to the activity's queryHandler. Code 1 carries the
 * subscription object. A success status without fields or without a subscription becomes 4098 with
 * the server message. Any other status is passed on with its message, and a missing reply becomes
 * 4097 with no obj.
 */
package cc.cyleren.major.alienUI;

import android.os.Message;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

class SubscriptionQueryTask implements Runnable {

    final AlienVipActivity activity;

    SubscriptionQueryTask(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>(16);
        params.put("userId", UserSession.getInstance().getUserId(activity.getApplicationContext()));
        params.put("token", UserSession.getInstance().getToken(activity.getApplicationContext()));
        ServiceData sd = new ServiceRequester().requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.QuerySubscription, params);
        // obtainMessage ties the message to queryHandler, so sendMessage delivers it on that
        // handler's thread.
        Message message = activity.queryHandler.obtainMessage();
        if (sd != null) {
            if (sd.getStatus() == 1) {
                if (sd.getFields() != null && sd.getFields().getSubscription() != null) {
                    message.what = 1;
                    message.obj = sd.getFields().getSubscription();
                } else {
                    message.what = 4098;
                    message.obj = sd.getMsg();
                }
            } else {
                message.what = sd.getStatus();
                message.obj = sd.getMsg();
            }
        } else {
            message.what = 4097;
        }
        activity.queryHandler.sendMessage(message);
    }
}
