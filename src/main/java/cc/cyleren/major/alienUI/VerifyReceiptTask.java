/*
 * Runnable queued by PurchaseResultCallback. It submits the purchase data to VipOrderManager for
 * GOOGLE verification, along with the activity's orderFields, sale price and currency, and
 * refreshHandler to receive the result.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.entity.VerifyData;

class VerifyReceiptTask implements Runnable {
    final PurchaseResultCallback owner;
    final VerifyData verifyData;

    VerifyReceiptTask(PurchaseResultCallback owner, VerifyData verifyData) {
        this.owner = owner;
        this.verifyData = verifyData;
    }

    @Override
    public void run() {
        // The activity fields are read when the task runs, not when it is created.
        VipOrderManager.submitVerify(owner.activity, verifyData, owner.activity.orderFields, "GOOGLE",
                owner.activity.refreshHandler, "AlienVIP", owner.activity.salePrice, owner.activity.currencyName);
    }
}
