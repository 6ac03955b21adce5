/*
 * Handles a tap on a coupon row. The tapped position becomes the activity's selected index and the
 * adapter's highlighted row, the choice is returned through returnSelectedCoupon, and the activity
 * then closes.
 */
package cc.cyleren.major.alienUI;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SelectCouponItemClickListener implements AdapterView.OnItemClickListener {
   final  SelectCouponActivity activity;

        SelectCouponItemClickListener(SelectCouponActivity activity) {
            this.activity = activity;
        }

        @SensorsDataInstrumented
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.selectedIndex = position;
            activity.adapter.setSelectPosition(position);
            activity.adapter.notifyDataSetChanged();
            activity.returnSelectedCoupon();
            activity.finish();

            // Tracking runs after finish(). finish only schedules the close, so parent and view
            // can still be used here.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);

        }
    }
