/*
 * Runnable that a ConsumeTask posts to its Handler, so the single-item listener gets the first
 * purchase and its result on the handler's thread.
 */
package cc.cyleren.major.common.util.googlepayutil;

import java.util.List;

class ConsumeSingleNotifier implements Runnable {
    final ConsumeTask owner;
    final List results;

    ConsumeSingleNotifier(ConsumeTask owner, List results) {
        this.owner = owner;
        this.results = results;
    }

    @Override
    public void run() {
        // Index 0 of results belongs to index 0 of purchases because ConsumeTask adds results in
        // purchase order; an empty purchase list would make these get calls throw.
        this.owner.consumeListener.onConsumeFinished((PurchaseInfo) this.owner.purchases.get(0), (IabResult) results.get(0));
    }
}
