/*
 * Runnable that GooglePayManager.queryDetails runs on ThreadPool to perform a blocking inventory
 * query.
 */
package cc.cyleren.major.common.util.googlepayutil;

import java.util.List;

class QueryInventoryTask implements Runnable {
    final GooglePayManager manager;
    final List skus;

    QueryInventoryTask(GooglePayManager manager, List skus) {
        this.manager = manager;
        this.skus = skus;
    }

    @Override
    public void run() {
        try {
            // The returned inventory is not used, and any exception is only printed.
            manager.helper.queryInventory(true, skus, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
