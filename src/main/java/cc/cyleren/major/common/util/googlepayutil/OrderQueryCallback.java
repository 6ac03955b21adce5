/*
 * Inventory-query listener that copies Google Play prices into the matching Goods entries,
 * consumes owned "inapp" purchases, and then sends exactly one message to the handler: what = 2
 * when product details were found, 16385 otherwise.
 */
package cc.cyleren.major.common.util.googlepayutil;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.Goods;
import cc.cyleren.major.entity.Sku;

import java.util.List;
import java.util.Map;

class OrderQueryCallback implements IabHelper.QueryInventoryFinishedListener {
    final GooglePayManager manager;
    final Handler handler;
    final List subGoodsList;
    final List goodsList;

    OrderQueryCallback(GooglePayManager manager, Handler handler, List goodsList, List subGoodsList) {
        this.manager = manager;
        this.handler = handler;
        this.goodsList = goodsList;
        this.subGoodsList = subGoodsList;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onQueryInventoryFinished(IabResult result, IabInventory inv) {
        Logger.info("FZL", "query order ,result:" + result + "inv:" + inv);
        // One message is taken at the start and sent at the end; each branch only sets its what
        // value.
        Message msg = handler.obtainMessage();

        if (result != null && result.isSuccess()) {
            Logger.info(GooglePayManager.TAG, "queryOrder success");

            if (inv != null) {
                Map<String, SkuDetails> skuDetails = inv.skuDetails;
                // A successful query with no product details still reports 16385, yet purchases
                // below are consumed anyway.
                if (skuDetails == null || skuDetails.size() <= 0) {
                    msg.what = 16385;
                    Logger.info("FZL", "============= 没有查到skuDetailsMap =================");
                } else {
                    msg.what = 2;
                    // Each product detail is matched against both lists by product id, so one
                    // goods entry updates once per matching detail.
                    for (String key : skuDetails.keySet()) {
                        Logger.info(GooglePayManager.TAG, "-----> key = " + key);
                        SkuDetails skuDetails1 = skuDetails.get(key);
                        String type = skuDetails1.getType();
                        Logger.info(GooglePayManager.TAG, "-----> type = " + type);

                        if (goodsList != null && goodsList.size() > 0) {
                            for (Goods goodsEntity : (List<Goods>) goodsList) {
                                String goodsCode = skuDetails1.getProductId();
                                if (goodsEntity.getGoodsCode().equals(goodsCode)) {
                                    double priceAmountMicros = skuDetails1.getPriceAmountMicros();
                                    // Converts micros to currency units, e.g. 4990000 micros gives
                                    // 4.99, stored as the string "4.99".
                                    double money = priceAmountMicros / 1000000.0;
                                    String displayText = skuDetails1.getPrice();
                                    Logger.info("FZL", "计算后的商品总价格" + money);

                                    String currencyCode = skuDetails1.getPriceCurrencyCode();
                                    Logger.info("FZL", "currencyCode = " + currencyCode);

                                    goodsEntity.setDiscountPrice(String.valueOf(money));
                                    // The formatted price from the store is stored separately from
                                    // the numeric discount price.
                                    goodsEntity.setGooglePlayPrice(displayText);
                                    goodsEntity.setPriceCurrencyCode(currencyCode);
                                    List<Sku> skues1 = goodsEntity.getSkues();
                                    // Only the first Sku gets the price; each matched goods entry
                                    // must have at least one Sku.
                                    skues1.get(0).setDiscountPrice(String.valueOf(money));
                                }
                            }
                        }

                        if (subGoodsList != null && subGoodsList.size() > 0) {
                            for (Goods goodsEntity : (List<Goods>) subGoodsList) {
                                String goodsCode = skuDetails1.getProductId();
                                if (goodsEntity.getGoodsCode().equals(goodsCode)) {
                                    double priceAmountMicros = skuDetails1.getPriceAmountMicros();
                                    double money = priceAmountMicros / 1000000.0;
                                    String displayText = skuDetails1.getPrice();
                                    Logger.info("FZL", "_purchase计算后的商品总价格" + money);

                                    String currencyCode = skuDetails1.getPriceCurrencyCode();
                                    Logger.info("FZL", "_purchasecurrencyCode = " + currencyCode);

                                    goodsEntity.setDiscountPrice(String.valueOf(money));
                                    goodsEntity.setGooglePlayPrice(displayText);
                                    goodsEntity.setPriceCurrencyCode(currencyCode);
                                    List<Sku> skues1 = goodsEntity.getSkues();
                                    skues1.get(0).setDiscountPrice(String.valueOf(money));
                                }
                            }
                        }
                    }
                }

                // Runs whenever the inventory is non-null, whether or not any product details were
                // found.
                List<PurchaseInfo> purchases = inv.getAllPurchases();
                Logger.info(GooglePayManager.TAG, "purchases:" + purchases);
                if (purchases != null) {
                    for (int j = 0; j < purchases.size(); j++) {
                        PurchaseInfo purchase = purchases.get(j);
                        // Item type is compared case-insensitively; subscriptions are never
                        // consumed here.
                        if (purchase != null && "inapp".equalsIgnoreCase(purchase.getItemType())) {
                            manager.consume(purchases.get(j));
                        }
                    }
                }
            } else {
                msg.what = 16385;
            }
        } else {
            msg.what = 16385;
            Logger.info(GooglePayManager.TAG, "query order failed");
        }

        // Reached on every path, so the handler always receives one message per query result.
        handler.sendMessage(msg);
    }
}
