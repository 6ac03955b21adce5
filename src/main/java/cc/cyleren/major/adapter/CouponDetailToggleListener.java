/*
 * Toggles a coupon row's detail text and arrow image, recording the visible state per bind
 * position in the adapter's couponDetailShowMap.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CouponDetailToggleListener implements View.OnClickListener {
    final int position;
    final TicketsLVAdapter adapter;
    final TicketsLVAdapter.CouponViewHolder holder;

    CouponDetailToggleListener(TicketsLVAdapter adapter, int i, TicketsLVAdapter.CouponViewHolder couponViewHolder) {
        this.adapter = adapter;
        this.position = i;
        this.holder = couponViewHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // No entry means the detail was never opened, so the first click always shows it. Trace:
        // absent, then shown (true), next click hidden (false), next shown (true).
        if (this.adapter.couponDetailShowMap.containsKey(this.position)) {
            boolean shown = this.adapter.couponDetailShowMap.get(this.position);
            this.holder.detailText.setVisibility(shown ? View.GONE : View.VISIBLE);
            this.adapter.couponDetailShowMap.put(this.position, !shown);
            // The image follows the new state: pic_coupon_item_up when details are now visible,
            // pic_coupon_item_show when hidden.
            this.holder.detailImage.setImageResource(shown ? R.drawable.pic_coupon_item_show : R.drawable.pic_coupon_item_up);
        } else {
            this.holder.detailText.setVisibility(View.VISIBLE);
            this.holder.detailImage.setImageResource(R.drawable.pic_coupon_item_up);
            this.adapter.couponDetailShowMap.put(this.position, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
