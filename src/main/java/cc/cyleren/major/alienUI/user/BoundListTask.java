/*
 * Fetches the bound-account list for the signed-in user, sending the session user id, token and
 * language tag, and posts the outcome to activity.refreshHandler. A status of 1 sends what 1 with
 * the response fields. Any other status is forwarded as what, with the server message as obj. A
 * null response sends 4097 with no obj.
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

class BoundListTask implements Runnable {

        final AccountActivity activity;

        BoundListTask(AccountActivity a) {
            this.activity = a;
        }

        @Override
        public void run() {
            Map map = new HashMap();
            map.put("userId", UserSession.getInstance().getUserId(activity.getApplicationContext()));
            map.put("token", UserSession.getInstance().getToken(activity.getApplicationContext()));
            map.put("lang", VpnUtils.getLanguageTag(activity.getApplicationContext()));
            ServiceData serviceData = new ServiceRequester().requestServiceData(activity.getApplicationContext(), ServicePath.UrlTypeEnum.BoundList, map);
            // Obtaining the message from refreshHandler ties it to that handler, so the result is
            // handled on the handler's looper thread rather than on the thread running this task.
            Message message = activity.refreshHandler.obtainMessage();
            if (serviceData != null) {
                if (serviceData.getStatus() == 1) {
                    message.what = 1;
                    message.obj = serviceData.getFields();
                } else {
                    message.what = serviceData.getStatus();
                    message.obj = serviceData.getMsg();
                }
            } else {
                message.what = 4097;
            }
            activity.refreshHandler.sendMessage(message);

        }
    }
