/*
 * On confirming the line prompt, refreshes the selected line, then starts a connection check with
 * the activity's selectedLine as it stands after that refresh, and finally closes the dialog.
 */
package cc.cyleren.major.alienUI.main;

import cc.cyleren.major.view.sweetalert.MainTabDialog;

class LinePromptDialogListener implements MainTabDialog.OnLinePromptClickListener {
    final AlienMainActivity activity;
    final MainTabDialog dialog;

    LinePromptDialogListener(AlienMainActivity activity, MainTabDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSure() {
        this.activity.refreshSelectedLine();
        this.activity.checkAndConnect(this.activity.selectedLine);
        this.dialog.dismiss();
    }
}
