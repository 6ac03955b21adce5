/*
 * Processes the change-email outcome that ChangeMailRequestTask posts for ChangeMailActivity. It
 * first restores the form: button clickable, progress hidden, hint shown, window flag cleared. It
 * then branches on what. Status 1 confirms, saves oldMail and password into UserSession and closes
 * the screen. Status -1 toasts the local error text. Any other status passes the server message to
 * VpnUtils.showErrorMessage.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.WindowUtils;
import cc.cyleren.major.entity.ServiceData;

class ChangeMailResultHandler implements Handler.Callback{

    final ChangeMailActivity activity;

    ChangeMailResultHandler(ChangeMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        ServiceData serviceData = (ServiceData) msg.obj;
        activity.okButton.setClickable(true);
        activity.progressView.setVisibility(View.GONE);
        activity.changeMailHint.setVisibility(View.VISIBLE);
        WindowUtils.disableWindowFlag(activity);
        switch (msg.what) {
            case 1:
                ToastUtils.showShortToast(activity, activity.getString(R.string.change_mail_success));
                UserSession.getInstance().setUserNameCopy(activity, activity.oldMail);
                UserSession.getInstance().setUserPassCopy(activity.getApplicationContext(), activity.password);
                activity.finish();
                break;
            case -1:
                // A -1 comes from the task's fallback, whose message is the bad-network string;
                // the common_bad_server text is used only if that message is null.
                String errorMsg = serviceData.getMsg() == null ? activity.getString(R.string.common_bad_server) : serviceData.getMsg();
                ToastUtils.showShortToast(activity, errorMsg);
                break;
            default:
                VpnUtils.showErrorMessage(activity.getApplicationContext(), serviceData.getMsg());
                break;

        }


        return true;
    }
}
