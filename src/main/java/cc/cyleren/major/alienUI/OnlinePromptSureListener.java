/*
 * Closes the MainTabDialog passed in at construction when the online prompt's sure button is
 * pressed, and leaves TestFuncActivity open.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.view.sweetalert.MainTabDialog;

class OnlinePromptSureListener implements MainTabDialog.OnLinePromptClickListener {

    final TestFuncActivity activity;

    final MainTabDialog dialog;

    OnlinePromptSureListener(TestFuncActivity activity, MainTabDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSure() {
        dialog.dismiss();
    }
}
