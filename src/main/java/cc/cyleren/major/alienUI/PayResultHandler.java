/*
 * Handles the final payment-result message: it dismisses progress, shows feedback for the code,
 * lets PayActivity finish when what is 1, and reports the status to reportConfirmPayment.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.user.ReLoginActivity;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;

/**
 * 支付结果消息回调：处理服务端响应（-5/成功/网络错误/其他错误码），
 * 结束进度条并记录结果；activity 字段由外部类构造时注入。
 */
class PayResultHandler implements Handler.Callback {

    final PayActivity activity;

    PayResultHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.appMessage.cancelProgress();
        // -5 opens the re-login screen, 1 shows nothing, 257 is a network failure, and any other code
        // shows msg.obj as the server's text.
        switch (msg.what) {
            case -5:
                ReLoginActivity.start(activity);
                break;
            case 1:
                break;
            case 257:
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                break;
            default:
                VpnUtils.showErrorMessage(activity, (String) msg.obj);
                break;
        }
        // Called for every code; the flag is true only for success.
        activity.finishOnSuccess(msg.what == 1);

        activity.payParams.clear();
        if (msg.what == 1) {
            activity.payParams.put("status", 1);
            activity.payParams.put("msg", "");
        } else {
            activity.payParams.put("status", 0);
            // String.valueOf turns a null obj into "null"; for example, a 257 message with no obj
            // is reported as "null".
            activity.payParams.put("msg", String.valueOf(msg.obj));
        }
        activity.reportConfirmPayment(activity.payParams);
        return true;
    }
}
