/*
 * Forwards a click on a line row to onLineSignalClick of the adapter's LineGroupListener, if set.
 * It passes a null view, the bind position and the VpnLine held by the captured GroupLine.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.entity.GroupLine;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LineItemClickListener implements View.OnClickListener {
    final GroupLine line;
    final int position;
    final LineGroupAdapter adapter;

    LineItemClickListener(LineGroupAdapter adapter, int i, GroupLine groupLine) {
        this.adapter = adapter;
        this.position = i;
        this.line = groupLine;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            // The view argument is always null on this path, so the listener cannot anchor
            // anything to it here.
            this.adapter.listener.onLineSignalClick(null, this.position, this.line.getClientLineZ());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
