/*
 * Links a confirmation dialog to coupon use: pressing the sure button calls the fragment's
 * loadCouponStatus with the coupon captured at construction, and the dialog's content text is
 * ignored.
 */
package cc.cyleren.major.alienUI.mytickets;

import cc.cyleren.major.entity.Coupon;
import cc.cyleren.major.view.sweetalert.CommonDlg;

class UseCouponConfirmListener implements CommonDlg.OnSureClickListener {
    final TicketsFragment fragment;
    final Coupon coupon;
    UseCouponConfirmListener(final TicketsFragment fragment,final Coupon coupon){
        this.fragment = fragment;
        this.coupon = coupon;
    }
    @Override
    public void onSure(String content) {

        fragment.loadCouponStatus(coupon);
    }
}
