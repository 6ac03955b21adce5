/*
 * Handles a click on a group title row's switch area, forwarding the captured GroupLine and bind
 * position to the adapter's LineGroupListener when one is set.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.entity.GroupLine;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupSwitchClickListener implements View.OnClickListener {
    final GroupLine line;
    final int position;
    final LineGroupAdapter adapter;

    GroupSwitchClickListener(LineGroupAdapter adapter, GroupLine groupLine, int i) {
        this.adapter = adapter;
        this.line = groupLine;
        this.position = i;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            // Group id 54321, the group LineGroupAdapter binds with the line_auto icon, goes to
            // onGroupTitleClick instead, so for that row the switch area and the title act alike.
            if (this.line.getGroupId() == 54321) {
                this.adapter.listener.onGroupTitleClick(this.line, this.position);
            } else {
                this.adapter.listener.onGroupSwitchClick(this.line, this.position);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
