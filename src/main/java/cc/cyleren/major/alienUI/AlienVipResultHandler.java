/*
 * Handles the result message of a VIP payment confirmation on AlienVipActivity. It hides the
 * loading indicator and acts on the status code in msg.what. Code 1 counts as success, -5 opens
 * the re-login screen, 257 shows a bad-network toast, and any other code shows msg.obj as an error
 * string. After that it always requests fresh VIP info and reports a confirm-payment tracking
 * event.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.user.ReLoginActivity;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;

class AlienVipResultHandler implements Handler.Callback {

    final AlienVipActivity activity;

    AlienVipResultHandler(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.showLoading(false);
        switch (msg.what) {
            case 1: {
                // On success the praise screen is offered only when VpnUtils allows it. A
                // BadTokenException is caught because adding a window fails once the activity's
                // window token is no longer valid.
                if (VpnUtils.shouldShowPraise(activity.getApplicationContext())) {
                    try {
                        activity.showPraiseFragment();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 257: {
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                break;
            }
            case -5: {
                ReLoginActivity.start(activity);
                break;
            }
            default: {
                VpnUtils.showErrorMessage(activity, (String) msg.obj);
                break;
            }
        }
        // This runs for every code, success or failure, so the VIP state is refreshed after each
        // attempt.
        activity.requestVipInfo();

        // eventParams is shared with the activity, so it is cleared before being refilled. Success
        // sends status 1 with an empty msg; any other code sends status 0 with msg.obj as text,
        // and String.valueOf turns a null obj into "null".
        activity.eventParams.clear();
        if (msg.what == 1) {
            activity.eventParams.put("status", 1);
            activity.eventParams.put("msg", "");
        } else {
            activity.eventParams.put("status", 0);
            activity.eventParams.put("msg", String.valueOf(msg.obj));
        }
        activity.trackConfirmPayment(activity.eventParams);
        return true;
    }
}
