/*
 * Logs the row position captured at bind time and forwards it to the adapter's
 * onShareClickPosition callback, only when that callback is set; the click is reported to
 * analytics either way.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.common.util.Logger;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TicketPositionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so it is the position the row had when the listener was made.
     */
    final int position;
    final TicketsLVAdapter adapter;

    TicketPositionClickListener(TicketsLVAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.adapter.mshareClick != null) {
            Logger.info("------>", "     position=" + this.position);
            this.adapter.mshareClick.onShareClickPosition(this.position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
