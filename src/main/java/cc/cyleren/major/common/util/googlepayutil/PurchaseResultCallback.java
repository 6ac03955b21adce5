/*
 * Purchase-flow listener that records the purchase on the manager and reports the outcome to the
 * caller's PaymentCallback as code 1 with the purchase, or code 0 with the message and response
 * code.
 */
package cc.cyleren.major.common.util.googlepayutil;

import cc.cyleren.major.common.util.Logger;

class PurchaseResultCallback implements IabHelper.OnIabPurchaseFinishedListener {
    final GooglePayManager manager;
    final GooglePayManager.PaymentCallback callback;

    PurchaseResultCallback(GooglePayManager manager, GooglePayManager.PaymentCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, PurchaseInfo info) {
        Logger.info(GooglePayManager.TAG, "result:" + result + ",info:" + info);
        // Stored before the result check, so a failed purchase can overwrite an earlier purchase
        // with null.
        manager.lastPurchase = info;

        if (result != null && result.isSuccess()) {
            Logger.info(GooglePayManager.TAG, "支付成功");
            // Success always reports responseCode 0 and the purchase just stored.
            callback.onPaymentResult(1, "", manager.lastPurchase, 0);
        } else {
            Logger.info(GooglePayManager.TAG, "支付失败" + result);
            // A null result gives an empty message and response code 0 with code 0.
            String msg = result != null ? result.getMessage() : "";
            int responseCode = result != null ? result.getResponseCode() : 0;
            callback.onPaymentResult(0, msg, null, responseCode);
        }
    }
}
