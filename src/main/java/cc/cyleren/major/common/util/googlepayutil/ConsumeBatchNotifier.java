/*
 * Runnable that a ConsumeTask posts to its Handler, so the batch listener gets the task's whole
 * purchase list and the matching per-purchase results on the handler's thread.
 */
package cc.cyleren.major.common.util.googlepayutil;

import java.util.List;

class ConsumeBatchNotifier implements Runnable {
    final ConsumeTask owner;
    final List results;

    ConsumeBatchNotifier(ConsumeTask owner, List results) {
        this.owner = owner;
        this.results = results;
    }

    @Override
    public void run() {
        this.owner.batchListener.onConsumeMultiFinished(this.owner.purchases, results);
    }
}
