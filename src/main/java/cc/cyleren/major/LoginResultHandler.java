/*
 * Turns the what code posted by LoginTask into UI on the handler's thread: 257 after status 1, and
 * 258 for any other status or a null response. On success it updates analytics profiles, shows a
 * toast and dismisses the dialog. On failure it clears login data, disconnects the INEControler in
 * state 1 or 2, dismisses the dialog and opens AlienLogInActivity.
 */
package cc.cyleren.major;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.alienUI.user.AlienLogInActivity;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import com.evtatix.inesdk.INEControler;

class LoginResultHandler implements Handler.Callback {
    final AlienBaseActivity activity;
    final AppMessage message;
    final CommonDlg dialog;
    LoginResultHandler(AlienBaseActivity activity, AppMessage message, CommonDlg dlg){
        this.activity=activity;
        this.message=message;
        this.dialog=dlg;
    }
    @Override
    public boolean handleMessage(Message msg) {
        // This runs before the switch, so the progress opened by LoginSureListener closes for
        // every code, including codes other than 257 and 258, which get no other action.
        message.cancelProgress();
        switch (msg.what) {
            case 257:
                //登录成功
                AnalyticsTracker.updateUserProfile(activity, UserSession.getInstance().getUserId(activity));
                AnalyticsTracker.identifyAppsFlyerUser(activity.getApplicationContext());
                ToastUtils.showShortToastRes(activity.getApplicationContext(), R.string.user_login_success);
                if (null != dialog) {
                    dialog.dismiss();
                }
                break;
            case 258:
                //密码错误
                ToastUtils.showShortToast(activity.getApplicationContext(), "密码错误");
                LoginUtils.clearLoginData(activity);
                INEControler ineController2 = AlienApplication.getInstance().getIneController();
                if(ineController2.getINEState()==1||ineController2.getINEState()==2){
                    ineController2.disconnect(activity.getApplicationContext());
                }
                if (null != dialog) {
                    dialog.dismiss();
                }
                activity.startActivity(new Intent(activity, AlienLogInActivity.class));
                break;
        }
        // Returning true tells the Handler the message is consumed, so the Handler's own
        // handleMessage is not called for it.
        return true;
    }
}
