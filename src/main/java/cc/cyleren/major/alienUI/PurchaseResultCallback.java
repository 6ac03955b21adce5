/*
 * Receives the Google Play purchase result. On code 1 with a signature and signed data it builds
 * VerifyData, parses the order id, shows loading, starts server verification on ThreadPool and
 * consumes in-app items. On any other code it sends status 0 through the shared eventParams to
 * trackConfirmPayment and passes the sub response code to handlePayError.
 */
package cc.cyleren.major.alienUI;

import android.text.TextUtils;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.googlepayutil.GooglePayManager;
import cc.cyleren.major.common.util.googlepayutil.PurchaseInfo;
import cc.cyleren.major.entity.VerifyData;

/**
 * 拉起Google Play支付回调，并给Alien服务器校验
 */
class PurchaseResultCallback implements GooglePayManager.PaymentCallback {
    final AlienVipActivity activity;

    PurchaseResultCallback(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaymentResult(int code, String msg, PurchaseInfo purchaseInfo, int subResponseCode) {
        Logger.info("----->", code + "   " + msg + "   " + subResponseCode);
        if (code == 1) {
            // A success without a signature or signed data does nothing more, so the loading state
            // is left unchanged.
            if (purchaseInfo != null && !TextUtils.isEmpty(purchaseInfo.getSignature())
                    && !TextUtils.isEmpty(purchaseInfo.getSignedData())) {
                VerifyData verifyData = new VerifyData();
                verifyData.setSignature(purchaseInfo.getSignature());
                verifyData.setSignData(purchaseInfo.getSignedData());
                verifyData.setPayAccount(activity.googleAccount);
                // The order id is parsed from the signed data before verification is queued.
                activity.parseOrderId(purchaseInfo.getSignedData());
                activity.showLoading(true);
                // Verification runs on ThreadPool and reports to refreshHandler. Loading is shown
                // before it starts.
                ThreadPool.execute(new VerifyReceiptTask(this, verifyData));
                // 消耗掉商品
                if ("inapp".equalsIgnoreCase(purchaseInfo.getItemType())) {
                    // Only items of type inapp are consumed, compared without regard to case.
                    // Consumption starts right after verification is queued, without waiting for
                    // its result.
                    activity.googlePayHelper.consume(purchaseInfo);
                }
            }
        } else {
            activity.eventParams.clear();
            activity.eventParams.put("status", 0);
            // A null message is recorded as an empty string but is passed to handlePayError
            // unchanged.
            activity.eventParams.put("msg", msg != null ? msg : "");
            activity.trackConfirmPayment(activity.eventParams);
            activity.handlePayError(subResponseCode, msg);
        }
    }
}
