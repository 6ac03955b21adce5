/*
 * Fetches one page of coupons for a TicketsFragment and reports the outcome to the fragment's
 * refreshHandler as a single Message. The request carries the user id, token, coupon status and
 * type, a page size of 20, lastId as the paging cursor and the language tag. Before sending, it
 * stores the server's total in fragment.pendingAction, which the list handler reads when the
 * message arrives; that write happens on whatever thread runs this task.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.os.Message;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.Coupon;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CouponLoadTask implements Runnable {
    final TicketsFragment fragment;
    /**
     * Status, type and cursor are fixed at construction, so each page request needs a new task.
     */
    private final int couponStatus,couponType;
    private final long lastId;
    CouponLoadTask(final TicketsFragment fragment,int status,int couponType,long lastId){
        this.fragment = fragment;
        this.couponStatus = status;
        this.couponType = couponType;
        this.lastId = lastId;
    }
    @Override
    public void run() {
        Map<String, Object> param = new HashMap<>();
        Logger.info(TicketsFragment.TAG, "getcontext:" + fragment.getContext() + "getActivity:" + fragment.getActivity());
        param.put("userId", UserSession.getInstance().getUserId(fragment.getContext()));
        param.put("token", UserSession.getInstance().getToken(fragment.getContext()));
        param.put("couponStatus",couponStatus);
        param.put("couponType",couponType);
        param.put("pageSize",20);
        param.put("lastId",lastId);
        param.put("lang", VpnUtils.getLanguageTag(fragment.getContext()));

        // The reply is returned directly from this call, and null is reported as 256, a network
        // failure.
        ServiceData serviceData = new ServiceRequester().requestServiceData(fragment.getContext(), ServicePath.UrlTypeEnum.CouponList, param);
        // obtainMessage ties the message to refreshHandler, so sendMessage below delivers it to
        // that handler's thread.
        Message message = fragment.refreshHandler.obtainMessage();

        if (serviceData != null) {
            Logger.info(TicketsFragment.TAG, "ticketsList:" + serviceData);
            if (serviceData.getStatus() == 1) {

                // If fields or coupons are null, the list is unreadable: 257.
                message.what = 257;
                if (serviceData.getFields() != null
                        && serviceData.getFields().getCoupons() != null) {
                    List<Coupon> coupons = serviceData.getFields()
                            .getCoupons();


                    // A non-empty list becomes what 1 with the list in obj; an empty list becomes
                    // what 2 with no obj. Both store the total first, so the handler sees the
                    // matching count.
                    if (coupons != null && coupons.size() > 0) {
                        fragment.pendingAction = serviceData.getFields().getTotal();
                        message.what = 1;
                        message.obj = coupons;
                    } else if (coupons != null && coupons.size() == 0) {
                        fragment.pendingAction = serviceData.getFields().getTotal();
                        message.what = 2;
                    } else {
                        message.what = 257;
                    }
                }
            } else {
                // Any other status is passed through as what, with msg as obj, so -5 or 0 from the
                // server reach the matching cases of the list handler.
                message.what = serviceData.getStatus();
                message.obj = serviceData.getMsg();
            }
        } else {// 网络异常
            message.what = 256;
        }
        fragment.refreshHandler.sendMessage(message);
    }
}
