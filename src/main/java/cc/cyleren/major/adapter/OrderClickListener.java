/*
 * Click handler for a whole order row. When the adapter has an OnOrderActionListener, it calls
 * onOrderClick with the bound order; in every case it then reports the click to the Sensors Data
 * tracker.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.entity.Order;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OrderClickListener implements android.view.View.OnClickListener {
   final Order order; final RechargeOrderListAdp orderAdapter;
   OrderClickListener(RechargeOrderListAdp a1, Order a2) { this.orderAdapter = a1; this.order = a2; }

           @Override
           @SensorsDataInstrumented
           public void onClick(View v) {
               if (orderAdapter.mCallBack != null) {
                   orderAdapter.mCallBack.onOrderClick(order);
               }
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
           }
       }
