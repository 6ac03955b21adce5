/*
 * Acts on the pay-resource result that PayResourceFetchTask posts to AlienVipActivity. When arg1
 * is 1, loading is hidden, and success code 1 launches Google pay with the activity's payType,
 * provided a public key is present. Other codes show a network toast (4097) or a server toast
 * (4098), open re-login on -5, or show msg.obj as an error.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.user.ReLoginActivity;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;

class PayResourceResultHandler implements Handler.Callback {

    final AlienVipActivity activity;

    PayResourceResultHandler(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            activity.showLoading(false);//自动拉起支付隐藏loading,否则不隐藏
        }
        switch (msg.what) {
            case 1: {
                if (msg.arg1 == 1) {
                    // Without a stored public key payment cannot be launched, so a server-error
                    // toast is shown instead.
                    if (!TextUtils.isEmpty(activity.googlePublicKey)) {
                        activity.launchGooglePay(activity.payType);
                    } else {
                        ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_server));
                    }
                }
                break;
            }
            case 4097: {
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                break;
            }
            case -5: {
                ReLoginActivity.start(activity);
                break;
            }
            case 4098: {
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_server));
                break;
            }
            default: {
                VpnUtils.showErrorMessage(activity, (String) msg.obj);
                break;
            }
        }

        return true;
    }
}
