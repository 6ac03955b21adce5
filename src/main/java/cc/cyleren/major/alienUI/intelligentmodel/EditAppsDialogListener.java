/*
 * When the dialog is confirmed, opens the accelerated-app editor and waits for its result under
 * request code 4098; the confirmation text is not used.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.content.Intent;

import cc.cyleren.major.view.sweetalert.CommonDlg;

class EditAppsDialogListener implements CommonDlg.OnSureClickListener {
    final IntelligentModelMainAty activity;

    EditAppsDialogListener(IntelligentModelMainAty aty) {
        this.activity = aty;
    }

    @Override
    public void onSure(String confirmText) {
        Intent intent = new Intent(this.activity, EditAccelerateAppsAty.class);
        this.activity.startActivityForResult(intent, 4098);
    }
}
