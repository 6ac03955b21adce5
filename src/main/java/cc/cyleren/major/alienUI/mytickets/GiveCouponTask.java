/*
 * Background job that asks the service to give one coupon to a recipient and posts the outcome to
 * the fragment's requestHandler. TicketsFragment.sendGift shows a progress indicator and submits
 * it to ThreadPool. CouponActionHandler handles the posted message on the handler's thread rather
 * than the pool thread.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.os.Message;

import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.Coupon;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields are fixed at construction, so each gift attempt needs a new task.
 */
class GiveCouponTask implements Runnable {
    final TicketsFragment fragment;
    final Coupon coupon;
    final String recipient;
    final int loginType;

    GiveCouponTask(TicketsFragment f, Coupon c, String r, int lt) {
        this.fragment = f;
        this.coupon = c;
        this.recipient = r;
        this.loginType = lt;
    }

    @Override
    public void run() {
        // Request parameters: the session user id and token, the coupon id, the raw recipient
        // text, the login type chosen by GiftSureListener, and the current language tag.
        Map<String, Object> giveMap = new HashMap<>();
        giveMap.put("userId",
                UserSession.getInstance().getUserId(fragment.getContext()));
        giveMap.put("token",
                UserSession.getInstance().getToken(fragment.getContext()));
        giveMap.put("couponId", coupon.getId());
        giveMap.put("give", recipient);
        giveMap.put("loginType", loginType);
        giveMap.put("lang", VpnUtils.getLanguageTag(fragment.getContext()));
        ServiceRequester requester = new ServiceRequester();
        // requestServiceData blocks this pool thread until the service answers; a null result is
        // treated as no response.
        ServiceData data = requester
                .requestServiceData(fragment.getContext(), ServicePath.UrlTypeEnum.GiveCouponGift, giveMap);
        // what carries the server status and obj its message. Status 1 is rewritten so arg1 is 273
        // (MSG_SUCCESS) and obj is the given coupon instead of the text. No response at all is
        // posted as what 256, the network error.
        Message sMsg = fragment.requestHandler.obtainMessage();
        if (data != null) {
            sMsg.what = data.getStatus();
            sMsg.obj = data.getMsg();
            // Only status 1 counts as success. Any other status is passed on as the message's what
            // together with the server text.
            if (data.getStatus() == 1) {
                sMsg.what = 1;
                sMsg.arg1 = 273;
                sMsg.obj = coupon;
            }
        } else {
            sMsg.what = 256;
        }
        // The message is delivered even if the fragment has since gone away unless onDestroy
        // already cleared requestHandler's queue.
        fragment.requestHandler.sendMessage(sMsg);
    }
}
