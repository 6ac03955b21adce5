/*
 * Inventory-query listener that looks for a subscription purchase whose developer payload names
 * the requested goods code, consuming "inapp" purchases it passes on the way. It reports to the
 * callback whether the query succeeded, whether a match was found, and whether that match
 * auto-renews.
 */
package cc.cyleren.major.common.util.googlepayutil;

import android.text.TextUtils;

import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.GooglePayExtra;

import java.util.List;

class SubscriptionQueryCallback implements IabHelper.QueryInventoryFinishedListener {
    final GooglePayManager goodsCodeOwner;
    final String goodsCode;
    final GooglePayManager.SubscriptionCheckCallback callback;

    SubscriptionQueryCallback(GooglePayManager manager, String goodsCode, GooglePayManager.SubscriptionCheckCallback callback) {
        this.goodsCodeOwner = manager;
        this.goodsCode = goodsCode;
        this.callback = callback;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, IabInventory inv) {
        Logger.info(GooglePayManager.TAG, "query order ,result:" + result + "inv:" + inv);
        boolean found = false;
        boolean autoRenewing = false;
        // resCode is 1 unless the query result is null or failed; found and autoRenewing stay
        // false when the inventory is null or nothing matches.
        int resCode = 1;

        if (result != null && result.isSuccess()) {
            Logger.info(GooglePayManager.TAG, "queryOrder success");
            if (inv != null) {
                List<PurchaseInfo> purchases = inv.getAllPurchases();
                Logger.info(GooglePayManager.TAG, "purchases:" + purchases);
                if (purchases != null) {
                    // Iterates in the order of getAllPurchases, which follows HashMap values.
                    for (int j = 0; j < purchases.size(); j++) {
                        PurchaseInfo purchase = purchases.get(j);
                        Logger.info(GooglePayManager.TAG, "purchase:" + purchase + "type:" + purchase.getItemType() + "end");
                        if (purchase != null) {
                            // Consumption happens during the scan, so "inapp" purchases after the
                            // first match are not reached.
                            if ("inapp".equalsIgnoreCase(purchase.getItemType())) {
                                goodsCodeOwner.consume(purchases.get(j));
                            } else if ("subs".equalsIgnoreCase(purchase.getItemType().trim())) {
                                String developerPayload = purchase.getDeveloperPayload();
                                GooglePayExtra googlePayExtra = null;
                                if (!TextUtils.isEmpty(developerPayload)) {
                                    // The payload is read as JSON into GooglePayExtra; an empty
                                    // payload leaves it null, so that purchase cannot match.
                                    googlePayExtra = JsonUtils.fromJson(developerPayload, GooglePayExtra.class);
                                }

                                Logger.info(GooglePayManager.TAG, "extra App:" + googlePayExtra + "goodsCode :" + goodsCode);
                                // Goods codes are compared case-insensitively, e.g. "vip_month"
                                // matches "VIP_MONTH".
                                if (goodsCode == null || googlePayExtra == null || !goodsCode.equalsIgnoreCase(googlePayExtra.getGoodsCode())) {
                                    continue;
                                }
                                autoRenewing = purchase.isAutoRenewing();
                                found = true;
                                // The first matching subscription ends the scan and decides
                                // autoRenewing.
                                break;
                            }
                        }
                    }
                }
            } else {
                Logger.info(GooglePayManager.TAG, "===================>(inv == null)");
            }
        } else {
            resCode = 0;
            Logger.info(GooglePayManager.TAG, "query order failed");
        }

        // The callback is optional; when absent the scan still runs and its consumes still happen.
        if (callback != null) {
            callback.onSubscriptionChecked(resCode, found, autoRenewing);
        }
    }
}
