/*
 * Click handler for an order's pay button that checks the order's payment window again at click
 * time. While the window is open it forwards the order to onPayOrder; once the window has closed
 * it switches the row to buy-again through cannotPay.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.entity.Order;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PayOrderClickListener implements android.view.View.OnClickListener {
   final Order order; final RechargeOrderListAdp.OrderViewHolder holder; final RechargeOrderListAdp orderAdapter;
   PayOrderClickListener(RechargeOrderListAdp a1, Order a2, RechargeOrderListAdp.OrderViewHolder a3) { this.orderAdapter = a1; this.order = a2; this.holder = a3; }

           /**
            * The window runs from makeTime inclusive to makeTime + 3,600,000 ms (60 minutes)
            * exclusive. For example, with makeTime T a click at T + 3,599,999 pays, and one at T +
            * 3,600,000 goes to cannotPay.
            */
           @Override
           @SensorsDataInstrumented
           public void onClick(View v) {
               // 判断订单是否过期
               if (System.currentTimeMillis() < (order.getMakeTime() + 3600000L) &&
                       System.currentTimeMillis() >= order.getMakeTime()) {
                   if (orderAdapter.mCallBack != null) {
                       orderAdapter.mCallBack.onPayOrder(order);
                   }
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                   return;
               }
               orderAdapter.cannotPay(holder, order);
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
           }
       }
