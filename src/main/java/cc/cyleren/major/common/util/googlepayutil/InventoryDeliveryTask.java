/*
 * Runnable that InventoryQueryTask posts so the query listener receives the result and inventory
 * on the handler's thread.
 */
package cc.cyleren.major.common.util.googlepayutil;

class InventoryDeliveryTask implements Runnable {
    final InventoryQueryTask owner;
    final IabResult result;
    final IabInventory inventory;

    InventoryDeliveryTask(InventoryQueryTask owner, IabResult result, IabInventory inventory) {
        this.owner = owner;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        this.owner.listener.onQueryInventoryFinished(result, inventory);
    }
}
