/*
 * Turns Alipay listener outcomes into PayActivity work. A result with a signature is wrapped in
 * VerifyData and verified on ThreadPool after progress is shown; a null result or an empty
 * signature sends -1 to orderHandler. Cancel, error and pending each clear payParams and report
 * status 0 with a message through reportConfirmPayment.
 */
package cc.cyleren.major.alienUI;

import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.pay.Alipay;
import cc.cyleren.major.common.util.pay.PayResult;
import cc.cyleren.major.entity.VerifyData;

/**
 * 支付回调 (Alipay.AlipayListener)：处理
 * onSuccess（提交验证签名，封装为 VerifyCallbackRunner）、onCancel、onError、onPending 四种支付结果。
 */
class PayResultCallback implements Alipay.AlipayListener {

    final PayActivity activity;

    PayResultCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PayResult result) {

        Logger.info(activity.TAG, "onSuccess result:" + result);

        // Progress is shown before the signature check, so it is also showing when the -1 branch
        // is taken.
        activity.appMessage.showProgress(activity, activity.getString(R.string.common_loading));

        if (result != null && !TextUtils.isEmpty(result.getSign())) {
            VerifyData verifyData = new VerifyData();
            verifyData.setSign(result.getSign());
            // The SDK's result map is passed on as the verification payload, next to the
            // signature.
            verifyData.setVerification(result.getResultMap());
            verifyData.setEdition("MAJOR");

            // Verification runs on ThreadPool, off the calling thread.
            ThreadPool.execute(new VerifyCallbackRunner(this, verifyData));
        } else {
            // -1 tells orderHandler that the result could not be verified.
            activity.orderHandler.sendEmptyMessage(-1);
        }
    }

    @Override
    public void onCancel() {
        activity.payParams.clear();
        activity.payParams.put("status", 0);
        activity.payParams.put("msg", "用户取消支付");

        activity.reportConfirmPayment(activity.payParams);

    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Only errorMsg is reported; errorCode is dropped.
        activity.payParams.clear();
        activity.payParams.put("status", 0);
        activity.payParams.put("msg", errorMsg);

        activity.reportConfirmPayment(activity.payParams);

    }

    @Override
    public void onPending() {
        activity.payParams.clear();
        activity.payParams.put("status", 0);
        activity.payParams.put("msg", "等待支付结果");

        activity.reportConfirmPayment(activity.payParams);

    }

}
