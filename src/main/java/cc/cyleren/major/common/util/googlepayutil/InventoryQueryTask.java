/*
 * Background job that runs a blocking inventory query through IabHelper, ends the helper's async
 * flag, and posts the outcome to a Handler for the listener.
 */
package cc.cyleren.major.common.util.googlepayutil;

import android.os.Handler;

import cc.cyleren.major.common.util.Logger;

import java.util.List;

class InventoryQueryTask implements Runnable {
    final IabHelper helper;
    final boolean fetchDetails;
    final List skuList;
    final List subsList;
    final IabHelper.QueryInventoryFinishedListener listener;
    final Handler handler;

    InventoryQueryTask(IabHelper helper, boolean fetchDetails, List skuList, List subsList, IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.fetchDetails = fetchDetails;
        this.skuList = skuList;
        this.subsList = subsList;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        Logger.info("FZL", "-------------6---2--------");
        // Starts as success and is replaced only if queryInventory throws IabException; in that
        // case inventory stays null.
        IabResult result = new IabResult(0, "Inventory refresh successful.");

        IabInventory inventory = null;
        try {
            inventory = helper.queryInventory(fetchDetails, skuList, subsList);
        } catch (IabException ex) {
            result = ex.getResult();
        }

        // Cleared before the disposed check, so the flag is ended even when no delivery happens.
        helper.flagEndAsync();
        // Deliver the result on the handler's thread unless the helper was disposed meanwhile
        if (!helper.disposed && listener != null) {
            this.handler.post(new InventoryDeliveryTask(this, result, inventory));
        }
    }
}
