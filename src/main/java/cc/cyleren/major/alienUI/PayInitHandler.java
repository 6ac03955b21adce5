/*
 * Handles payment-setup result codes: what 1 means success, 4097 means no response, 4098 means a
 * bad server reply, -5 opens the re-login screen, and any other value shows msg.obj as error text.
 * The request code in arg1 decides whether the progress dialog is dismissed and whether payment
 * starts.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.user.ReLoginActivity;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;

class PayInitHandler implements Handler.Callback {

    final PayActivity activity;

    PayInitHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // The progress dialog is dismissed only when arg1 is 1; other request codes leave it as it
        // is.
        if (msg.arg1 == 1) {
            activity.appMessage.cancelProgress();
        }

        switch (msg.what) {
            case 1:
                // Payment starts only for request code 1 and only after an order's Fields have
                // been stored in selectedFields.
                if (msg.arg1 == 1 && activity.selectedFields != null) {
                    // && binds tighter than ||, so each way is checked only against its own key;
                    // note that WEIXIN is checked against stripeKey. For example, "stripe" with an
                    // empty publishKey shows the server error and does not pay, while a way not
                    // listed here always passes.
                    boolean dataError = "PAYPAL".equalsIgnoreCase(activity.selectedWay) && TextUtils.isEmpty(activity.payPalToken)
                            || "STRIPE".equalsIgnoreCase(activity.selectedWay) && TextUtils.isEmpty(activity.publishKey)
                            || "WEIXIN".equalsIgnoreCase(activity.selectedWay) && TextUtils.isEmpty(activity.stripeKey)
                            || "GOOGLE".equalsIgnoreCase(activity.selectedWay) && TextUtils.isEmpty(activity.googlePublicKey);
                    if (dataError) {
                        ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_server));
                    } else {
                        activity.startPay(activity.selectedFields);
                    }
                }
                break;
            case 4097:
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                break;
            case 4098:
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_server));
                break;
            case -5:
                ReLoginActivity.start(activity);
                break;
            default:
                // msg.obj must be a String or null here.
                VpnUtils.showErrorMessage(activity, (String) msg.obj);
                break;
        }
        return true;
    }
}
