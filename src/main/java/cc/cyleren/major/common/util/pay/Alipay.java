/*
 * Starts an Alipay payment for one order string. The constructor builds the SDK pay task from an
 * Activity context, and pay() hands the blocking call to a pool thread through AlipayTask, whose
 * result comes back through a Handler to the listener.
 */
package cc.cyleren.major.common.util.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.Logger;

import com.alipay.sdk.app.PayTask;

public class Alipay {
    final String TAG = Alipay.class.getSimpleName();

    /**
     * These codes are passed to onError by PayResultDispatcher: 1 for a missing result, 2 for
     * status 4000 and 3 for status 6002.
     */
    public static final int PAY_CODE_2 = 2;

    public static final int PAY_CODE_1 = 1;

    public static final int PAY_CODE_3 = 3;

    String orderInfo;
    PayTask payTask;

    AlipayListener listener;

    public interface AlipayListener{
        void onPending();

        void onSuccess(PayResult result);

        void onCancel();

        void onError(int errorCode, String msg);
    }

    public Alipay(Context context, String orderInfo, AlipayListener listener) {
        Logger.info(TAG, "支付宝支付参数：" + orderInfo);
        this.orderInfo = orderInfo;
        this.listener = listener;

        // The context must be an Activity, or this cast throws ClassCastException.
        payTask = new PayTask((Activity) context);
        Logger.info(TAG,"package"+context.getPackageName());
    }

    public void pay() {
        // 在后台线程发起支付，结果通过当前线程的 Handler 回调
        Handler handler = new Handler();
        ThreadPool.execute(new AlipayTask(this , handler));
    }

}
