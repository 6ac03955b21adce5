/*
 * Per-row countdown for an unpaid order. Each tick rewrites the row's pay button as the pay label
 * followed by the remaining time, and when the countdown ends it calls cannotPay to swap the row
 * to the buy-again button.
 */
package cc.cyleren.major.adapter;

import android.content.res.Resources;
import android.os.CountDownTimer;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.entity.Order;

class OrderCountDownTimer extends CountDownTimer {
    final Order order; final RechargeOrderListAdp.OrderViewHolder holder; final RechargeOrderListAdp orderAdapter;
    OrderCountDownTimer(RechargeOrderListAdp a, long a1, long a2, RechargeOrderListAdp.OrderViewHolder a3, Order a4) { super(a1, a2); this.orderAdapter = a; this.holder = a3; this.order = a4; }

    @Override
    public void onFinish() {
        orderAdapter.cannotPay(holder, order);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Resources res = orderAdapter.context.getResources();
        if (millisUntilFinished >= 0) {
            // Remaining milliseconds are formatted with the day and hour labels from resources,
            // ":" as the separator and an empty suffix.
            String dur = TimeUtils.formatDurationWithUnits(millisUntilFinished, res.getString(R.string.time_day), res.getString(R.string.time_hour), ":", "");

            holder.payNowButton.setText(res.getString(R.string.order_pay).concat(dur));
        }
    }
}
