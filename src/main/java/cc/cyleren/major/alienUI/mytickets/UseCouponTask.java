/*
 * Sends a request to use one coupon and posts the outcome to the fragment's requestHandler. Status
 * 1 becomes what 1 with arg1 272 and the coupon in obj, matching CouponActionHandler's branch that
 * removes the coupon and asks for a refresh. It also sets the coupon_used_list_need_refresh flag,
 * which CouponListHandler clears after the next successful load with ticketStatus 1. Other
 * statuses carry the server's msg, and a null reply becomes 256.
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

class UseCouponTask implements Runnable {
    final TicketsFragment fragment;
    final Coupon coupon;
    UseCouponTask(final TicketsFragment fragment,final Coupon coupon){
        this.fragment = fragment;
        this.coupon = coupon;
    }
    @Override
    public void run() {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", UserSession.getInstance().getUserId(fragment.getContext()));
        param.put("token", UserSession.getInstance().getToken(fragment.getContext()));
        param.put("couponId",coupon.getId());
        param.put("lang", VpnUtils.getLanguageTag(fragment.getContext()));
        ServiceData serviceData = new ServiceRequester().requestServiceData(fragment.getContext(), ServicePath.UrlTypeEnum.UseCoupon, param);
        Message message = fragment.requestHandler.obtainMessage();

        if (serviceData != null) {
            message.what = serviceData.getStatus();
            // obj starts as the server message and is replaced by the coupon only on success, so
            // every failure code carries a String or null.
            message.obj = serviceData.getMsg();
            if(serviceData.getStatus() == 1){
                message.arg1 = 272;
                message.obj = coupon;
                // The flag is written before the message is sent, so it is already set when the
                // result is handled.
                VpnUtils.putBooleanPref(fragment.getContext(),"coupon_used_list_need_refresh",true);
            }
        } else {// 网络异常
            message.what = 256;
        }
        fragment.requestHandler.sendMessage(message);
    }
}
