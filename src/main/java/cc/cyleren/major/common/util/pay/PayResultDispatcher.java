/*
 * Runs on the Handler's thread and turns a PayResult status into at most one callback on the
 * Alipay listener. 9000 means success, 8000 pending and 6001 cancel, while 6002 and 4000 are
 * errors with codes 3 and 2.
 */
package cc.cyleren.major.common.util.pay;

import android.text.TextUtils;

class PayResultDispatcher implements Runnable {
    final AlipayTask job;
    final PayResult result;

    PayResultDispatcher(AlipayTask job, PayResult result){
        this.job = job;
        this.result = result;
    }

    @Override
    public void run() {
        if (job.payer.listener == null) {
            return;
        }

        if (result == null) {
            job.payer.listener.onError(Alipay.PAY_CODE_1, "支付结果解析错误");
            return;
        }
        // Any other status, including null, produces no callback.
        String resultStatus = result.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            job.payer.listener.onSuccess(result);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            job.payer.listener.onPending();
        } else if (TextUtils.equals(resultStatus, "6001")) {
            job.payer.listener.onCancel();
        } else if (TextUtils.equals(resultStatus, "6002")) {
            job.payer.listener.onError(Alipay.PAY_CODE_3, "网络连接错误");
        } else if (TextUtils.equals(resultStatus, "4000")) {
            job.payer.listener.onError(Alipay.PAY_CODE_2, "支付失败");
        }
    }
}
