/*
 * Starts a login when the dialog's confirm button is pressed. It shows a progress message and then
 * runs a LoginTask on ThreadPool, which reads this listener's activity and handler and posts its
 * result back through that handler.
 */
package cc.cyleren.major;

import android.os.Handler;

import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.sweetalert.CommonDlg;

class LoginSureListener implements CommonDlg.OnSureClickListener {
    final AlienBaseActivity activity;
    final AppMessage message;
    final Handler handler;
    LoginSureListener(AlienBaseActivity activity, AppMessage message, Handler handler){
        this.activity=activity;
        this.message=message;
        this.handler=handler;
    }
    @Override
    public void onSure(String yourInput) {
        message.showProgress(activity, "正在登陆");
        ThreadPool.execute(new LoginTask(this));
    }
}
