/*
 * Confirms a choice made in the server dialog. With no line given, the group's id and name are
 * stored as the automatic choice and the saved single line is emptied. Either way, message 257
 * then goes to the activity's UI handler.
 */
package cc.cyleren.major.alienUI.main;

import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.GroupLine;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.view.sweetalert.CommonDlg;

class AutoGroupSelectListener implements CommonDlg.OnSureClickListener {
    final AlienMainActivity activity;
    final VpnLine line;
    final GroupLine groupLine;

    AutoGroupSelectListener(AlienMainActivity activity, VpnLine _line, GroupLine _groupLine) {
        this.activity = activity;
        this.line = _line;
        // When line is null, groupLine must be non-null, because its id and name are read on
        // confirm.
        this.groupLine = _groupLine;
    }

    @Override
    public void onSure(String confirmInput) {
        // No specific line chosen: store the group for automatic selection
        if (this.line == null) {
            VpnUtils.putIntPref(this.activity.getApplicationContext(), "KEY_AUTO_GROUP_ID", this.groupLine.getGroupId());
            VpnUtils.putStringPref(this.activity.getApplicationContext(), "KEY_AUTO_GROUP_NAME", this.groupLine.getGroupName());
            // Emptying selected_line_obj drops any single line saved earlier, so only the group
            // choice stays stored.
            VpnUtils.putStringPref(this.activity.getApplicationContext(), "selected_line_obj", "");
        }
        this.activity.uiHandler.sendEmptyMessage(257);
    }
}
