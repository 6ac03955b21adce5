/*
 * Handles taps in the grouped line list. Tapping a new line saves it and clears the automatic
 * group. Mode 0 lines then proceed, while mode 1 lines need a logged-in VIP user; a user who is
 * not logged in is sent to login. A group title tap stores the group as the automatic choice, and
 * a switch tap toggles that group's expansion. When AlienApplication.enabled is set, the choice
 * goes through the server dialog instead of posting a start at once.
 */
package cc.cyleren.major.alienUI.main;

import android.content.Intent;
import android.view.View;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.adapter.LineGroupAdapter;
import cc.cyleren.major.alienUI.user.AlienLogInActivity;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.GroupLine;
import cc.cyleren.major.entity.VpnLine;

class VpnLineSelectListener implements LineGroupAdapter.LineGroupListener {
    final AlienMainActivity activity;

    VpnLineSelectListener(AlienMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLineSignalClick(View view, int i, VpnLine vpnLine) {
        if (vpnLine == null) {
            return;
        }
        VpnLine selectedLine = VpnUtils.getSelectedLine(this.activity.getApplicationContext());
        Logger.info(this.activity.TAG, "currentLine:" + vpnLine + "selectedLine:" + selectedLine);
        // Tapping the line that is already saved does nothing.
        if (selectedLine == null || !selectedLine.equals(vpnLine)) {
            VpnUtils.saveSelectedLine(this.activity.getApplicationContext(), vpnLine);
            VpnUtils.putStringPref(this.activity.getApplicationContext(), "KEY_AUTO_GROUP_NAME", "");
            // The single line replaces any group choice: the group name is emptied and the id is
            // set to -1.
            VpnUtils.putIntPref(this.activity.getApplicationContext(), "KEY_AUTO_GROUP_ID", -1);
            // A line whose mode is neither 0 nor 1 is saved but starts nothing.
            if (vpnLine.getMode() == 0) {
                if (AlienApplication.enabled) {
                    this.activity.showSelectServiceDialog(null, vpnLine);
                } else {
                    this.activity.postStartSuccess(vpnLine);
                }
            } else if (vpnLine.getMode() == 1) {
                // Mode 1 lines require a logged-in VIP user
                if (UserSession.getInstance().getUserId(this.activity.getApplicationContext()) > 0) {
                    if (UserSession.getInstance().isVip(this.activity.getApplicationContext())) {
                        if (AlienApplication.enabled) {
                            this.activity.showSelectServiceDialog(null, vpnLine);
                        } else {
                            this.activity.postStartSuccess(vpnLine);
                        }
                    } else {
                        // A logged-in user without VIP only gets dismissCommonDialog, and the line
                        // saved above stays saved.
                        this.activity.dismissCommonDialog();
                    }
                } else {
                    // A user id of 0 or less opens the login screen; the line was already saved
                    // before this check.
                    this.activity.startActivity(new Intent(this.activity, AlienLogInActivity.class));
                }
            }
        }
    }

    @Override
    public void onGroupTitleClick(GroupLine groupLine, int i) {
        Logger.info(this.activity.TAG, "自动选陆");
        if (AlienApplication.enabled) {
            this.activity.showSelectServiceDialog(groupLine, null);
            return;
        }
        // Without the dialog, the group is stored with the same three writes that the dialog's
        // confirm makes, and the start is posted with no line.
        VpnUtils.putIntPref(this.activity.getApplicationContext(), "KEY_AUTO_GROUP_ID", groupLine.getGroupId());
        VpnUtils.putStringPref(this.activity.getApplicationContext(), "KEY_AUTO_GROUP_NAME", groupLine.getGroupName());
        VpnUtils.putStringPref(this.activity.getApplicationContext(), "selected_line_obj", "");
        this.activity.postStartSuccess(null);
    }

    @Override
    public void onGroupSwitchClick(GroupLine groupLine, int position) {
        this.activity.toggleGroupExpand(groupLine, position);
    }
}
