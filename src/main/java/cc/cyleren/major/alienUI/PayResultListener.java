/*
 * Turns PayPalHelper callbacks into actions on a PayActivity. A success wraps the PayPal id and
 * the edition "MAJOR" in VerifyData, shows a loading indicator and runs PaymentRunnable on
 * ThreadPool. Cancel, error and invalid configuration each reset the activity's shared payParams
 * to status 0 with a message, report it through reportConfirmPayment and finish with false.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.pay.PayPalHelper;
import cc.cyleren.major.entity.VerifyData;

class PayResultListener implements PayPalHelper.PayPalListener {
    final PayActivity activity;

    PayResultListener(final PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String paypalId, String paymentType) {
        final VerifyData verifyData = new VerifyData();
        verifyData.setPaypalId(paypalId);
        verifyData.setEdition("MAJOR");
        // The loading indicator is shown on the calling thread before the verification work is
        // queued.
        activity.appMessage.showProgress(activity, activity.getString(R.string.common_loading));

        // The runnable is given this listener, which is its route back to the activity.
        ThreadPool.execute(new PaymentRunnable(this, verifyData));

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
        // The map is cleared first so keys from an earlier attempt are not reported again.
        activity.payParams.clear();
        activity.payParams.put("status", 0);
        activity.payParams.put("msg", "用户取消支付");
        activity.reportConfirmPayment(activity.payParams);
        activity.finishOnSuccess(false);
    }

    @Override
    public void onError() {
        activity.payParams.clear();
        activity.payParams.put("status", 0);
        activity.payParams.put("msg", "unlikely failure");
        activity.reportConfirmPayment(activity.payParams);
        activity.finishOnSuccess(false);
    }

    @Override
    public void onInvalidConfig() {
        activity.payParams.clear();
        activity.payParams.put("status", 0);
        activity.payParams.put("msg", "invalidPaymentConfiguration");
        activity.reportConfirmPayment(activity.payParams);
        activity.finishOnSuccess(false);
    }
}
