/*
 * Runs the blocking Alipay payV2 call off the calling thread and wraps the returned map in a
 * PayResult. It then posts a PayResultDispatcher to the caller's Handler, so the listener
 * callbacks run on that thread.
 */
package cc.cyleren.major.common.util.pay;

import android.os.Handler;

import cc.cyleren.major.common.util.Logger;

import java.util.Map;

class AlipayTask implements Runnable {
    final Alipay payer;
    final Handler handler;

    AlipayTask(Alipay payer, Handler handler) {
        this.payer = payer;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> result = payer.payTask.payV2(payer.orderInfo, true);
        Logger.info(payer.TAG, "支付结果：" + result);

        PayResult payResult = new PayResult(result);
        Logger.info(payer.TAG, "result obj:" + payResult);
        handler.post(new PayResultDispatcher(this, payResult));
    }

}
