/*
 * Fetches share content for MineAty and reports through shareHandler: 100 for usable data, 200
 * otherwise, the codes that MineMessageHandler maps to sharing or a bad-network toast. A logged-in
 * request sends the session userId and token, and on success caches the info list as JSON plus the
 * time it was saved in preferences. An anonymous request sends the fixed userId 100000 and stores
 * nothing.
 */
package cc.cyleren.major.alienUI.user;

import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ShareMsgData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

class ShareMsgRequestTask implements Runnable {
    final MineAty activity;
    final boolean anonymous;

    ShareMsgRequestTask(MineAty activity, boolean anonymous) {
        this.activity = activity;
        this.anonymous = anonymous;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        if (!anonymous) {
            params.put("userId", UserSession.getInstance().getUserId(activity.getApplicationContext()));
            params.put("token", UserSession.getInstance().getToken(activity.getApplicationContext()));
        } else {
            params.put("userId", 100000);
        }

        params.put("time", DeviceInfo.getTimestamp());
        params.put("lang", VpnUtils.getLanguageTag(activity.getApplicationContext()));
        params.put("shareType", 1);
        ServiceRequester requester = new ServiceRequester();

        ShareMsgData data = requester.requestShareMsg(activity.getApplicationContext(), ServicePath.UrlTypeEnum.ShareMsg, params);
        // Data counts as usable only with status 1 and a non-empty info list; a null fields or
        // info, or an empty list, falls through to 200.
        if (data != null && data.getStatus() == 1 && data.getFields() != null && data.getFields().getInfo() != null && data.getFields().getInfo().size() > 0) {
            if (!anonymous) {
                VpnUtils.putStringPref(activity.getApplicationContext(), "share_msg_string", JsonUtils.toJsonExcluding(data.getFields().getInfo()));
                VpnUtils.putLongPref(activity.getApplicationContext(), "share_msg_success_time", System.currentTimeMillis());
            }
            activity.shareHandler.sendEmptyMessage(100);
        } else {
            activity.shareHandler.sendEmptyMessage(200);
        }
    }
}
