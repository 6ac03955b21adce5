/*
 * Shows the outcome of a background request on AlienVipActivity after cancelling its progress
 * dialog. Code 1 is silent, 4097 shows the bad-network toast, and any other code shows msg.obj as
 * an error string.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;

class AlienVipToastHandler implements Handler.Callback {

    final AlienVipActivity activity;

    AlienVipToastHandler(AlienVipActivity activity) {
        this.activity = activity;

    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.appMessage.cancelProgress();
        switch (msg.what) {
            case 1: {
                break;
            }
            // Both the toast and the error message use the application context rather than the
            // activity.
            case 4097: {
                ToastUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.common_bad_net));
                break;
            }
            default: {
                VpnUtils.showErrorMessage(activity.getApplicationContext(), (String) msg.obj);
                break;
            }
        }
        return true;
    }
}
