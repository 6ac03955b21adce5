/*
 * Background job that consumes each purchase in turn through IabHelper and collects one IabResult
 * per purchase. It then ends the helper's async flag and posts notifiers to the given Handler for
 * the single and batch listeners. Both notifiers read this task's purchases and the same results
 * list.
 */
package cc.cyleren.major.common.util.googlepayutil;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ConsumeTask implements Runnable {
    final IabHelper helper;
    final List purchases;
    final IabHelper.OnConsumeFinishedListener consumeListener;
    final Handler handler;
    final IabHelper.OnConsumeMultiFinishedListener batchListener;

    ConsumeTask(IabHelper helper, List purchases, IabHelper.OnConsumeFinishedListener consumeListener, Handler handler, IabHelper.OnConsumeMultiFinishedListener batchListener) {
        this.helper = helper;
        this.purchases = purchases;
        this.consumeListener = consumeListener;
        this.handler = handler;
        this.batchListener = batchListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        List results = new ArrayList();
        // An IabException on one purchase is stored as that purchase's result and the loop moves
        // on, so results stays in the same order as purchases.
        for (PurchaseInfo purchase : (List<PurchaseInfo>) purchases) {
            try {
                helper.consume(purchase);
                // Response code 0 is the value IabResult.isSuccess treats as success.
                results.add(new IabResult(0, "Successful consume of sku " + purchase.getSku()));
            } catch (IabException ex) {
                results.add(ex.getResult());
            }
        }

        // The flag is ended before the disposed check, so it is cleared whether or not any
        // listener is notified.
        helper.flagEndAsync();

        // Nothing is posted once the helper is disposed; if both listeners are set, both receive
        // the same results.
        if (!helper.disposed && consumeListener != null) {
            handler.post(new ConsumeSingleNotifier(this, results));
        }

        if (!helper.disposed && batchListener != null) {
            handler.post(new ConsumeBatchNotifier(this, results));
        }
    }
}
