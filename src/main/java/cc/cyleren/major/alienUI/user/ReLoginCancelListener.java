/*
 * Handles the cancel button of the re-login dialog. It clears stored login data, disconnects the
 * INE controller if its state is 1 or 2, dismisses the activity's dialog and then calls
 * setPushMode.
 */
package cc.cyleren.major.alienUI.user;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import com.evtatix.inesdk.INEControler;

class ReLoginCancelListener implements CommonDlg.OnCancelClickListener {
    final ReLoginActivity activity;

    ReLoginCancelListener(ReLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        LoginUtils.clearLoginData(activity.getApplicationContext());

        INEControler ineController = AlienApplication.getInstance().getIneController();
        // States other than 1 and 2 skip the disconnect. The login data is cleared in every case.
        if (ineController.getINEState() == 1 ||
                ineController.getINEState() == 2) {
            ineController.disconnect(activity.getApplicationContext());
        }

        activity.dialog.dismissWithAnimation();
        activity.setPushMode(activity);
    }
}
