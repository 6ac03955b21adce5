/*
 * Handles the cancel button of a CommonDlg. It clears stored login data, disconnects the
 * INEControler when its state is 1 or 2, and then dismisses the dialog with its animation.
 */
package cc.cyleren.major;

import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import com.evtatix.inesdk.INEControler;

class LoginCancelListener implements CommonDlg.OnCancelClickListener {
    final AlienBaseActivity activity;
    final CommonDlg dialog;
    LoginCancelListener(AlienBaseActivity activity, CommonDlg dlg){
        this.activity=activity;
        this.dialog=dlg;
    }
    @Override
    public void onCancel() {
        LoginUtils.clearLoginData(activity);
        INEControler ineController2 = AlienApplication.getInstance().getIneController();
        // Any other INEControler state leaves the controller untouched.
        if(ineController2.getINEState()==1||ineController2.getINEState()==2){
            ineController2.disconnect(activity.getApplicationContext());
        }
        dialog.dismissWithAnimation();
    }
}
