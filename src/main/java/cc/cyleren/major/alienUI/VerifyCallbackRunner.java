/*
 * Refreshes the activity's pay amount with updatePayAmount and then submits the verification data
 * with the selected way and place type. Doing it in that order means submitVerify reads the
 * updated payAmount and currency.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.entity.VerifyData;

/**
 * 验证回调执行任务，提交支付验证
 */
class VerifyCallbackRunner implements Runnable {

    final PayResultCallback callback;
    final VerifyData verifyData;

    VerifyCallbackRunner(PayResultCallback callback, VerifyData verifyData) {
        this.callback = callback;
        this.verifyData = verifyData;
    }

    @Override
    public void run() {

        callback.activity.updatePayAmount();

        VipOrderManager.submitVerify(callback.activity, verifyData, callback.activity.orderFields, callback.activity.selectedWay, callback.activity.orderHandler, callback.activity.placeType, callback.activity.payAmount, callback.activity.currencyCode);
    }

}
