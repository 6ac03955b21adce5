/*
 * Background job that loads one stored verification record by user and pay id, resends it through
 * VipOrderManager.requestVerify, and on any reply except status -5 reports the purchase and
 * deletes the record. The outcome reaches the handler as a single message code.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.database.DbUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.VerifyParams;

final class VerifyAndReportTask implements Runnable {
    final Handler handler;
    final Context context;
    final long userId;
    final long payId;

    VerifyAndReportTask(Handler handler, Context context, long userId, long payId) {
        this.handler = handler;
        this.context = context;
        this.userId = userId;
        this.payId = payId;
    }

    @Override
    public void run() {
        final Message msg = handler.obtainMessage();

        DbUtils orderDao = new DbUtils(context, AppConstants.DB_PATH_FORMAT);
        VerifyParams verifyParams = orderDao.getVerifyParams(context, userId, payId);

        // Codes sent: 12289 when no record exists, 12290 after any reply other than -5, and 12291
        // when there is no reply or status -5, which leaves the record for a later retry.
        if (verifyParams != null) {
            final ServiceData data = VipOrderManager.requestVerify(context, verifyParams);

            if (data != null
                    && data.getStatus() != -5) {
                VipOrderManager.reportPurchase(context, verifyParams);

                orderDao.deleteVerifyParams(userId, verifyParams.getOrderId());
                msg.what = 12290;
            } else {
                msg.what = 12291;
            }
        } else {
            msg.what = 12289;
        }

        handler.sendMessage(msg);
    }
}
