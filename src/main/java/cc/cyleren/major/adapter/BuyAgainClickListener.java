/*
 * Click handler for an order's buy-again button. It passes the order's goods list to the adapter's
 * OnOrderActionListener through onGoodsClick, then reports the click to the Sensors Data tracker.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.entity.Order;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BuyAgainClickListener implements android.view.View.OnClickListener {
  final Order order; final RechargeOrderListAdp orderAdapter;
    BuyAgainClickListener(RechargeOrderListAdp a1, Order a2) { this.orderAdapter = a1; this.order = a2; }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Skips the callback when no listener is set or the order has no goods list.
                if (orderAdapter.mCallBack != null && order.getGoods() != null) {
                    orderAdapter.mCallBack.onGoodsClick(order.getGoods());
                }
                // The click is reported whether or not the callback ran.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }
