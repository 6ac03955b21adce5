/*
 * Downloads the first page of up to 100 messages and passes them, with the stored read-message
 * ids, to VpnUtils.updateUnreadCount. A logged-in user is queried with token, user id and type 2;
 * otherwise only type 1 is sent, with no credentials.
 */
package cc.cyleren.major.network;

import android.content.Context;

import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.MessageDetail;
import cc.cyleren.major.entity.ServiceData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MessageListTask implements Runnable {
    final ServiceRequester api;
    final Context context;
    MessageListTask(ServiceRequester api, Context context){
        this.api=api;
        this.context=context;
    }
    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        if (UserSession.getInstance().isLoggedIn(context)) {
            params.put("token", UserSession.getInstance().getToken(context));
            params.put("userId", UserSession.getInstance().getUserId(context));
            params.put("type", 2);
        } else {
            params.put("type", 1);
        }
        // Only page 1 is requested, so messages beyond the first 100 never reach
        // updateUnreadCount.
        params.put("page", 1);
        params.put("pageSize", 100);
        params.put("time", DeviceInfo.getTimestamp());
        params.put("lang", VpnUtils.getLanguageTag(context));
        params.put("os", "ANDROID");
        ServiceData data = new ServiceRequester().requestServiceData(context, ServicePath.UrlTypeEnum.MyMessage, params);
        // A null response, null fields or a null list leaves the unread count untouched, while an
        // empty list still reaches updateUnreadCount.
        if (data != null && data.getFields() != null && data.getFields().getList() != null) {
            List<MessageDetail> messages = data.getFields().getList();
            VpnUtils.updateUnreadCount(context, messages, VpnUtils.getReadMessageIds(context));
        }

    }
}
