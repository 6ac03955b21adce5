/*
 * Handles the Google Play billing result for PayActivity and reads or writes that activity's
 * fields throughout. When status is 1, it builds a VerifyData from the purchase's signature,
 * signed data and the activity's Google account. It then shows a loading dialog and hands
 * verification to a GooglePayVerifyRunner on the thread pool. Any other status overwrites the
 * shared payParams map with a failure entry, reports it, and passes the response code to the
 * activity's error handling.
 */
package cc.cyleren.major.alienUI;

import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.googlepayutil.GooglePayManager;
import cc.cyleren.major.common.util.googlepayutil.PurchaseInfo;
import cc.cyleren.major.entity.VerifyData;

/**
 * 谷歌支付结果回调
 */

class GooglePayListener implements GooglePayManager.PaymentCallback {
    final PayActivity activity;

    GooglePayListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaymentResult(int status, String msg, PurchaseInfo purchaseInfo, int response) {
        Logger.info("----->", status + "   " + msg + "   " + response);
        if (status == 1) {//成功的话就去校验
            // The success path only acts when both signature and signed data are non-empty; a null
            // purchase or a blank field leads to no verification, no dialog and no report.
            if (purchaseInfo != null && !TextUtils.isEmpty(purchaseInfo.getSignature()) && !TextUtils.isEmpty(purchaseInfo.getSignedData())) {
                VerifyData verifyData = new VerifyData();
                verifyData.setSignature(purchaseInfo.getSignature());
                verifyData.setSignData(purchaseInfo.getSignedData());
                verifyData.setPayAccount(activity.googleAccount);
                activity.parseOrderId(purchaseInfo.getSignedData());
                activity.appMessage.showProgress(activity, activity.getString(R.string.common_loading));
                ThreadPool.execute(new GooglePayVerifyRunner(this, verifyData));

                //消耗一次性商品
                if ("inapp".equalsIgnoreCase(purchaseInfo.getItemType())) {
                    activity.googlePayHelper.consume(purchaseInfo);
                }
            }
        } else {
            // Clearing first means no key from an earlier report is carried into this failure
            // report.
            activity.payParams.clear();
            activity.payParams.put("status", 0);
            activity.payParams.put("msg", msg != null ? msg : "");
            activity.reportConfirmPayment(activity.payParams);
            activity.handleGoogleBillingError(response, msg);
        }
    }
}
