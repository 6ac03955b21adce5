/*
 * Handles the result that the email-binding request posts for BindEmailAty. It first ends the busy
 * state. On status 1 it stores the new account and password in UserSession and closes the screen.
 * On 4097 it shows a bad-network toast. Any other status shows the server's message text taken
 * from obj.
 */
package cc.cyleren.major.alienUI.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;

class BindEmailAtyResultHandler implements Handler.Callback {
    final BindEmailAty activity;

    BindEmailAtyResultHandler(BindEmailAty activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // The dialog and button are reset before the switch, so every outcome, errors included,
        // lets the user try again.
        activity.loadingDialog.cancelProgress();
        activity.bindButton.setClickable(true);
        switch (msg.what) {
            case 1:
                UserSession.getInstance().setUserNameCopy(activity.getApplicationContext(), activity.newAccount);
                UserSession.getInstance().setUserPassCopy(activity.getApplicationContext(), activity.newPassword);
                // RESULT_OK is returned to the caller only when bindPosition is 2; other positions
                // finish without setting a result here.
                if (activity.bindPosition == 2) {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
                break;
            case 4097:
                ToastUtils.showShortToastRes(activity.getApplicationContext(), R.string.common_bad_net);
                break;
            default:
                // The cast expects obj to hold a String or null, which is what
                // BindEmailRequestTask puts there.
                String msgString = (String) msg.obj;
                VpnUtils.showErrorMessage(activity.getApplicationContext(), msgString);
                break;
        }

        return true;
    }
}
