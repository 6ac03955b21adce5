package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.entity.Order;

import cn.tutordata.collection.TutorDataAutoTrackHelper;
import cn.tutordata.collection.TutorDataInstrumented;

/**
 * Ties one order to a tap on its row and reports it through onOrderClick. The click is tracked
 * even when no callback is set.
 */
class OrderClickListener implements android.view.View.OnClickListener {
   final Order order; final RechargeOrderListAdp orderAdapter;
   OrderClickListener(RechargeOrderListAdp a1, Order a2) { this.orderAdapter = a1; this.order = a2; }

           @Override
           @TutorDataInstrumented
           public void onClick(View v) {
               if (orderAdapter.mCallBack != null) {
                   orderAdapter.mCallBack.onOrderClick(order);
               }
               TutorDataAutoTrackHelper.trackViewOnClick(v);
           }
       }
