/*
 * Handles the pay-order response posted by PayOrderRequestTask. Success code 1 hands the returned
 * Fields to handleOrderFields. Each failure code rebuilds the shared eventParams map with status 0
 * and a message and passes it to trackConfirmPayment. It then shows a toast, the relogin screen or
 * the server's error text.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.user.ReLoginActivity;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.Fields;

/**
 * 支付下单请求结果回调：
 * 成功时处理订单信息，失败时记录事件并提示
 */
class PayErrorHandler implements Handler.Callback {
    final AlienVipActivity activity;

    PayErrorHandler(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.showLoading(false);
        switch (msg.what) {
            case 1:
                activity.handleOrderFields((Fields) msg.obj);
                break;
            // PayOrderRequestTask sets 257 when the request returned no data at all; it is
            // reported as a bad network.
            case 257:
                // eventParams lives on the activity and is reused, so it is cleared first to drop
                // keys left over from an earlier report.
                activity.eventParams.clear();
                activity.eventParams.put("status", 0);
                activity.eventParams.put("msg", activity.getString(R.string.common_bad_net));
                activity.trackConfirmPayment(activity.eventParams);
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                break;
            // 258 is set when the server reported status 1 but sent no fields.
            case 258:
                activity.eventParams.clear();
                activity.eventParams.put("status", 0);
                activity.eventParams.put("msg", activity.getString(R.string.common_bad_server));
                activity.trackConfirmPayment(activity.eventParams);
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_server));
                break;
            // -5 arrives as the server's own status, passed through unchanged by the request task.
            case -5:
                activity.eventParams.clear();
                activity.eventParams.put("status", 0);
                activity.eventParams.put("msg", msg.obj != null ? String.valueOf(msg.obj) : "");
                activity.trackConfirmPayment(activity.eventParams);
                ReLoginActivity.start(activity);
                break;
            // Any other code is the server's status, with its message in msg.obj. A null message
            // becomes an empty string in the event but is passed to showErrorMessage as it is.
            default:
                activity.eventParams.clear();
                activity.eventParams.put("status", 0);
                activity.eventParams.put("msg", msg.obj != null ? String.valueOf(msg.obj) : "");
                activity.trackConfirmPayment(activity.eventParams);
                VpnUtils.showErrorMessage(activity, (String) msg.obj);
                break;
        }
        return true;
    }
}
