/*
 * Submits the Stripe verify data through VipOrderManager.submitVerify, together with the order
 * fields and the "STRIPE" channel. The result goes to the activity's payHandler.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.entity.VerifyData;

class PayReportTask implements Runnable {

    final StripePayActivity activity;

    final VerifyData verifyData;

    PayReportTask(StripePayActivity activity, VerifyData verifyData) {
        this.activity = activity;
        this.verifyData = verifyData;
    }

    @Override
    public void run() {
        // When eventParams is null, the sale price falls back to 0 and the currency and pay scene
        // fall back to empty strings.
        double value = 0;
        String currency = "";
        String payScene = "";
        if (activity.eventParams != null) {
            value = activity.eventParams.getSalePrice();
            currency = activity.eventParams.getCurrency();
            payScene = activity.eventParams.getPlaceType();
        }
        VipOrderManager.submitVerify(activity, verifyData, activity.orderFields, "STRIPE", activity.payHandler, payScene, value, currency);
    }
}
