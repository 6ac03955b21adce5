/*
 * Click handler for the overlay above a multi-goods order's horizontal list. It calls onOrderClick
 * on the adapter's listener with the order when one is set, then reports the click to the Sensors
 * Data tracker.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.entity.Order;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OrderGoodsClickListener implements android.view.View.OnClickListener {
   final Order order; final RechargeOrderListAdp orderAdapter;
   OrderGoodsClickListener(RechargeOrderListAdp a1, Order a2) { this.orderAdapter = a1; this.order = a2; }

           @Override
           @SensorsDataInstrumented
           public void onClick(View v) {
               if (orderAdapter.mCallBack != null) {
                   orderAdapter.mCallBack.onOrderClick(order);
               }
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
           }
       }
