/*
 * Passes the coupon bound to a row to the adapter's share callback when one is set, then reports
 * the click to the analytics auto-track helper.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.entity.Coupon;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CouponShareClickListener implements View.OnClickListener {
    final Coupon coupon;
    final TicketsLVAdapter adapter;

    CouponShareClickListener(TicketsLVAdapter adapter, Coupon coupon) {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The callback is read at click time, so one assigned after binding is still used.
        if (this.adapter.mshareClick != null) {
            this.adapter.mshareClick.onShareClickCoupon(this.coupon);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
