/*
 * Handles order-creation outcomes. what 1 stores the returned Fields, refreshes the prices and,
 * when arg1 is 2, goes straight to startPay. Codes 257, 258, -5 and any other value each report a
 * failed confirmation, with status 0 and a message, through reportConfirmPayment before telling
 * the user.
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
 * 订单创建结果消息回调：成功时保存 selectedFields 并刷新界面，
 * 必要时唤起选中支付通道；失败时记录结果日志并提示。
 */
class PayOrderHandler implements Handler.Callback {

    final PayActivity activity;

    PayOrderHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The progress dialog is dismissed for every outcome, including success.
        activity.appMessage.cancelProgress();
        switch (msg.what) {
            case 1:
                activity.selectedFields = (Fields) msg.obj;
                activity.refreshPriceViews();

                // arg1 carries the extraArg that PayOrderCreator set; 2 pays at once, and any
                // other value only shows the prices.
                if ( msg.arg1 == 2) {
                    activity.startPay(activity.selectedFields);
                }
                break;
            case 257:
                // payParams is a map shared on the activity, so it is cleared each time to keep
                // keys from an earlier report out of this one.
                activity.payParams.clear();
                activity.payParams.put("status", 0);
                activity.payParams.put("msg", activity.getString(R.string.common_bad_net));
                activity.reportConfirmPayment(activity.payParams);
                
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                break;
            case 258:
                activity.payParams.clear();
                activity.payParams.put("status", 0);
                activity.payParams.put("msg", activity.getString(R.string.common_bad_server));
                activity.reportConfirmPayment(activity.payParams);
                
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_server));
                break;
            // -5 is logged first, then the re-login screen opens.
            case -5:
                activity.payParams.clear();
                activity.payParams.put("status", 0);
                // A null obj is reported as "" rather than "null".
                activity.payParams.put("msg", msg.obj != null ? String.valueOf(msg.obj) : "");
                activity.reportConfirmPayment(activity.payParams);
                
                ReLoginActivity.start(activity);
                break;
            default:
                activity.payParams.clear();
                activity.payParams.put("status", 0);
                activity.payParams.put("msg", msg.obj != null ? String.valueOf(msg.obj) : "");
                activity.reportConfirmPayment(activity.payParams);
                
                // msg.obj must be a String or null here.
                VpnUtils.showErrorMessage(activity, (String) msg.obj);
                break;
        }
        return true;
    }
}
