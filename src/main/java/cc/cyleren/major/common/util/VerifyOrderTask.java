/*
 * Background job that resends one stored verification record; on any reply except status -5 it
 * reports the purchase and deletes the record, otherwise the record stays for a later run.
 * VipOrderManager.verifyPendingOrders starts one per pending record.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.os.Handler;

import cc.cyleren.major.database.DbUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.VerifyParams;
import cc.cyleren.major.network.ServiceRequester;

final class VerifyOrderTask implements Runnable {
    final Context context;
    final VerifyParams params;
    final DbUtils orderDao;
    final long userId;
    final Handler handler;

    VerifyOrderTask(Context context, VerifyParams paramsp, DbUtils orderDao, long userId, Handler handler) {
        this.context = context;
        this.params = paramsp;
        this.orderDao = orderDao;
        this.userId = userId;
        this.handler = handler;
    }

    @Override
    public void run() {
        ServiceData data = VipOrderManager.requestVerify(context, params);

        if (data != null
                && data.getStatus() != -5) {
            VipOrderManager.reportPurchase(context, params);
            orderDao.deleteVerifyParams(userId, params.getOrderId());

            // Only orders whose category matches the fixed root name, ignoring case, then trigger
            // requestInBackground with the handler given at construction.
            if ("AlienVIP".equalsIgnoreCase(params.getCategory())) {
                new ServiceRequester().requestInBackground(context, handler);
            }
        }
    }
}
