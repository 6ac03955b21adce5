/*
 * Handles product-list results on AlienVipActivity. Code 0 starts a purchase, code 1 adds the
 * listed subscriptions and runs checkAlreadySubscribed, 4097 shows the bad-network toast, and any
 * other code shows msg.obj as an error. Only these failure paths hide the loading indicator.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;

import java.util.List;

class ProductListHandler implements Handler.Callback {

    final AlienVipActivity activity;

    ProductListHandler(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch(msg.what) {
            case 0: {
                activity.startPurchase();
                break;
            }
            case 1: {
                // msg.obj must be a List here. An empty list adds nothing, but
                // checkAlreadySubscribed still runs.
                List subscriptions = (List) msg.obj;
                if(subscriptions.size() > 0) {
                    activity.subscriptions.addAll(subscriptions);
                }
                activity.checkAlreadySubscribed();
                break;
            }
            // Placing default before case 4097 does not change matching: code 4097 still goes to
            // its own label.
            default: {
                activity.showLoading(false);
                VpnUtils.showErrorMessage(activity, (String)msg.obj);
                break;
            }
            case 4097:
                activity.showLoading(false);
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                break;
        }
        return true;
    }
}
