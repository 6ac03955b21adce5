/*
 * Turns WeChat Pay outcomes into reports on PayActivity. Each callback rewrites the shared
 * payParams map with a status (0 for failure, 1 for success) and a message, reports it through
 * reportConfirmPayment, and then closes through finishOnSuccess with the outcome. On success,
 * reportPayEvent also runs before the confirm report.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.pay.WeChatPay;

class WechatPayListener implements WeChatPay.WeChatPayListener {
    final PayActivity activity;

    WechatPayListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.payParams.clear();
        activity.payParams.put("status", 0);
        activity.payParams.put("msg", "用户取消支付");
        activity.reportConfirmPayment(activity.payParams);
        // Cancellation is treated as a failed payment when finishing.
        activity.finishOnSuccess(false);
    }

    @Override
    public void onError(int code) {
        Logger.info(((AlienBaseActivity) activity).TAG, "微信支付错误码：" + code);
        // Codes 1 to 3 each report a specific failure message; any other code skips the report but
        // still finishes as failed below.
        switch (code) {
            case 1:
                // Only this case shows a toast; the other codes report silently.
                ToastUtils.showShortToast(activity.getApplication(), activity.getString(R.string.pay_wechat_no_install_or_low_version));
                activity.payParams.clear();
                activity.payParams.put("status", 0);
                activity.payParams.put("msg", "未安装微信或微信版本过低");
                activity.reportConfirmPayment(activity.payParams);
                break;
            case 2:
                activity.payParams.clear();
                activity.payParams.put("status", 0);
                activity.payParams.put("msg", "参数错误");
                activity.reportConfirmPayment(activity.payParams);
                break;
            case 3:
                activity.payParams.clear();
                activity.payParams.put("status", 0);
                activity.payParams.put("msg", "支付失败");
                activity.reportConfirmPayment(activity.payParams);
                break;
        }
        activity.finishOnSuccess(false);
    }

    @Override
    public void onSuccess() {
        activity.payParams.clear();
        activity.payParams.put("status", 1);
        activity.payParams.put("msg", "");
        // payParams is filled before reportPayEvent runs, and the report is sent after it.
        activity.reportPayEvent();
        activity.reportConfirmPayment(activity.payParams);
        activity.finishOnSuccess(true);
    }
}
