/*
 * Forwards a click on a group title row to the adapter's LineGroupListener as onGroupTitleClick,
 * with the GroupLine and position captured at bind time; with no listener set, only the analytics
 * report happens.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.entity.GroupLine;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupTitleClickListener implements View.OnClickListener {
    final GroupLine line;
    final int position;
    final LineGroupAdapter adapter;

    GroupTitleClickListener(LineGroupAdapter adapter, GroupLine groupLine, int i) {
        this.adapter = adapter;
        this.line = groupLine;
        this.position = i;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onGroupTitleClick(this.line, this.position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
