/*
 * Submits a PayPal payment for verification through VipOrderManager.submitVerify, passing the
 * verify data plus the order fields, handler, place type, amount and currency read from the
 * PayResultListener's activity.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.entity.VerifyData;

class PaymentRunnable implements Runnable {
    final PayResultListener owner;
    final VerifyData verifyData;

    PaymentRunnable(PayResultListener owner, VerifyData verifyData) {
        this.owner = owner;
        this.verifyData = verifyData;
    }

    @Override
    public void run() {
        // Runs first so that payAmount passed below holds the refreshed value.
        owner.activity.updatePayAmount();
        VipOrderManager.submitVerify(owner.activity, verifyData, owner.activity.orderFields, "PAYPAL",
                owner.activity.orderHandler, owner.activity.placeType,
                owner.activity.payAmount, owner.activity.currencyCode);
    }
}
