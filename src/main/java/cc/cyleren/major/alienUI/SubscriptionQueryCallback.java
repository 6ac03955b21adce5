/*
 * Handles the check for an existing Google Play subscription. An existing subscription stops the
 * flow with a toast that depends on auto-renewal. When none is found the flow moves on to
 * loadSubscriptionList, and a failed check shows a payment error.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.googlepayutil.GooglePayManager;

class SubscriptionQueryCallback implements GooglePayManager.SubscriptionCheckCallback {
    final AlienVipActivity activity;

    SubscriptionQueryCallback(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscriptionChecked(int code, boolean hasSubscription, boolean isAutoRenewing) {
        if (code == 1) {
            if (hasSubscription) {
                Logger.info(activity.TAG, "已经订阅过订单");
                // vip_has_sub is shown for an auto-renewing subscription and vip_sub_no_auto
                // otherwise.
                ToastUtils.showLongToastRes(activity, isAutoRenewing ? R.string.vip_has_sub : R.string.vip_sub_no_auto);
                // 已经有订阅了，不需要重新去支付
                activity.showLoading(false);
            } else {
                Logger.info(activity.TAG, " This Google play account doesn't have sub," + "query Alien server");
                // Unlike the other two paths, this one does not hide loading before handing over
                // to loadSubscriptionList.
                activity.loadSubscriptionList();
            }
        } else {
            activity.showLoading(false);
            Logger.info(activity.TAG, "查询订单失败");
            ToastUtils.showLongToastRes(activity, R.string.my_vip_google_play_pay_err);
        }
    }
}
