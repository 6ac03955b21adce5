package cc.cyleren.major.alienUI;

import android.view.View;
import android.widget.AdapterView;

import cn.tutordata.collection.TutorDataAutoTrackHelper;
import cn.tutordata.collection.TutorDataInstrumented;

/**
 * Choosing a coupon marks it in the adapter, returns it through returnSelectedCoupon, and closes
 * the list at once.
 */
class SelectCouponItemClickListener implements AdapterView.OnItemClickListener {
   final  SelectCouponActivity activity;

        SelectCouponItemClickListener(SelectCouponActivity activity) {
            this.activity = activity;
        }

        @TutorDataInstrumented
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.selectedIndex = position;
            activity.adapter.setSelectPosition(position);
            activity.adapter.notifyDataSetChanged();
            activity.returnSelectedCoupon();
            activity.finish();

            // finish() only schedules the close, so parent and view are still usable for tracking.
            TutorDataAutoTrackHelper.trackListView(parent, view, position);

        }
    }
