/*
 * Reacts to the send-code result on InputVerifyCodeActivity after restoring the submit label and
 * clearing the window flag. Status 1 moves the screen to step 1, greys and disables
 * sendCodeButton, clears the code field and starts the countdown. Status -1 toasts the server
 * message or a bad-server text, 256 (the null-response code) toasts a bad-network error, and other
 * statuses are ignored.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.WindowUtils;

class VerifyCodeSendResultHandler implements Handler.Callback {
    final InputVerifyCodeActivity activity;

    VerifyCodeSendResultHandler(InputVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        activity.submitTextView.setVisibility(View.VISIBLE);
        activity.submitProgress.setVisibility(View.GONE);
        WindowUtils.disableWindowFlag(activity);
        switch (msg.what) {
            case 1:
                activity.step = 1;
                activity.showStep(1);
                // Of the code shown, VerifyCodeCountDownTimer.onFinish is what makes
                // sendCodeButton clickable again.
                activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.cla6a7a6));
                activity.sendCodeButton.setClickable(false);
                activity.verifyCodeEdit.setText("");
                activity.startCountDown();
                break;
            case -1:
                // A -1 with null or empty obj falls back to the bad-server text, not the
                // bad-network one used for 256.
                String msgString = (String) msg.obj;
                if (!TextUtils.isEmpty(msgString)) {
                    ToastUtils.showShortToast(activity, msgString);
                } else {
                    ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_server));
                }
                break;
            case 256:
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                break;
            default:
                break;
        }
        return true;
    }
}
