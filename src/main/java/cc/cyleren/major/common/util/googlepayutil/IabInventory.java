/*
 * Holds the result of an inventory query: product details keyed by product id and owned purchases
 * keyed by sku. The package-private add methods fill it; callers read it through the public
 * getters.
 */
package cc.cyleren.major.common.util.googlepayutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabInventory {
    Map<String, SkuDetails> skuDetails = new HashMap();
    /**
     * Keyed by sku, so a second purchase with the same sku replaces the first.
     */
    Map<String , PurchaseInfo> purchaseMap = new HashMap();

    IabInventory() {
    }

    /**
     * Removing a key that is not present does nothing.
     */
    public void removePurchase(String key) {
        if (this.purchaseMap.containsKey(key)) {
            this.purchaseMap.remove(key);
        }
    }

    /**
     * Compares item types exactly and case-sensitively, e.g. "subs" does not match "SUBS".
     */
    public List<String> getOwnedSkusOfType(String type) {
        List<String> result = new ArrayList();
        for (PurchaseInfo p : this.purchaseMap.values()) {
            if (p.getItemType().equals(type)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    public PurchaseInfo getPurchase(String sku) {
        return this.purchaseMap.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return this.skuDetails.get(sku);
    }

    public boolean hasSkuDetails(String sku) {
        return this.skuDetails.containsKey(sku);
    }

    public boolean hasPurchase(String sku) {
        return this.purchaseMap.containsKey(sku);
    }

    public List<String> getAllOwnedSkus() {
        // Returns a new list, so changing it does not change the map.
        return new ArrayList(this.purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails d) {
        this.skuDetails.put(d.getProductId(), d);
    }

    void addPurchase(PurchaseInfo p) {
        this.purchaseMap.put(p.getSku(), p);
    }

    List<PurchaseInfo> getAllPurchases() {
        // New list of the map's values in HashMap order, which is not insertion order.
        return new ArrayList(this.purchaseMap.values());
    }
}
