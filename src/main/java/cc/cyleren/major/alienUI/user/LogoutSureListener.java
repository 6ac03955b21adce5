/*
 * Confirm listener for a CommonDlg: pressing sure calls AccountActivity.deleteAccount and ignores
 * the text passed in.
 */
package cc.cyleren.major.alienUI.user;

import cc.cyleren.major.view.sweetalert.CommonDlg;

class LogoutSureListener implements CommonDlg.OnSureClickListener {

        final AccountActivity activity;

        LogoutSureListener(AccountActivity a) {
            this.activity = a;
        }

        @Override
        public void onSure(String text) {
            activity.deleteAccount();
        }
    }
