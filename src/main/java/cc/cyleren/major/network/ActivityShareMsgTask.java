/*
 * Fetches share messages of shareType 3 for the current user, with token, timestamp and language
 * tag, and caches them as JSON together with the time of the fetch. It matches ShareMsgTask (type
 * 1) and EveryShareMsgTask (type 2) except for shareType and the preference keys.
 */
package cc.cyleren.major.network;

import android.content.Context;

import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ShareMsgData;

import java.util.HashMap;
import java.util.Map;

class ActivityShareMsgTask implements Runnable {
    final ServiceRequester api;
    final Context context;
    ActivityShareMsgTask(ServiceRequester api, Context context){
        this.api=api;
        this.context=context;
    }
    @Override
    public void run() {
        Map<String,Object> params=new HashMap<>();
        params.put("userId",UserSession.getInstance().getUserId(context));
        params.put("token",UserSession.getInstance().getToken(context));
        params.put("time",DeviceInfo.getTimestamp());
        params.put("lang",VpnUtils.getLanguageTag(context));
        params.put("shareType",3);
        ShareMsgData data = new ServiceRequester().requestShareMsg(context,ServicePath.UrlTypeEnum.ShareMsg, params);
        // The cache is written only for status 1 with a non-empty info list; a null response,
        // another status, null fields or an empty list leave the previously cached messages and
        // time as they were.
        if(null != data && data.getStatus() == 1
                && data.getFields() != null
                && data.getFields().getInfo() != null
                && data.getFields().getInfo().size()>0) {
            // 分享消息
            VpnUtils.putStringPref(context, "activity_share_msg", JsonUtils.toJsonExcluding(data.getFields().getInfo()));
            // 分享消息缓存时间
            VpnUtils.putLongPref(context, "activity_share_msg_success_time", System.currentTimeMillis());
        }
    }
}
