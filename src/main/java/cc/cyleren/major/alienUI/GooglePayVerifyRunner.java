/*
 * Runnable that submits payment verification data through VipOrderManager.submitVerify with
 * platform "GOOGLE" and place type "AlienVIP". It reads the order fields, order handler, pay
 * amount and currency from the activity held by the listener.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.entity.VerifyData;

/**
 * 谷歌支付验证回调执行任务
 */
class GooglePayVerifyRunner implements Runnable {

    final GooglePayListener callback;
    final VerifyData verifyData;

    GooglePayVerifyRunner(GooglePayListener callback, VerifyData verifyData) {
        this.callback = callback;
        this.verifyData = verifyData;
    }

    @Override
    public void run() {

        VipOrderManager.submitVerify(callback.activity, verifyData, callback.activity.orderFields, "GOOGLE", callback.activity.orderHandler, "AlienVIP", callback.activity.payAmount, callback.activity.currencyCode);
    }
}
