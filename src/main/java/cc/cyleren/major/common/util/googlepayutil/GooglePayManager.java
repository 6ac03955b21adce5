/*
 * Wraps an IabHelper for one Activity: init builds and starts the helper, the launch methods start
 * purchase or subscription flows, and handleActivityResult must pass the Activity's result back to
 * the helper. Outcomes return through small callback classes: PurchaseResultCallback for payments,
 * OrderQueryCallback for pricing goods from an inventory query, and SubscriptionQueryCallback for
 * subscription checks. Both query callbacks consume any "inapp" purchases they find through
 * consume.
 */
package cc.cyleren.major.common.util.googlepayutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cc.cyleren.major.callback.GooglePlayInitListener;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.entity.Goods;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class GooglePayManager {
    static final String TAG = "GooglePayManager";
    /**
     * Request code passed to every purchase flow; the literal 0x3001 in the launch methods equals
     * this value.
     */
    public static final int REQUEST_CODE = 0x3001;

    /**
     * Null until init succeeds; the launch methods and handleActivityResult return early while it
     * is null.
     */
    public IabHelper helper;
    boolean setupDone;
    private Activity activity;
    private boolean inited;
    /**
     * Set by PurchaseResultCallback on every purchase outcome, including failures, where it may be
     * null.
     */
    PurchaseInfo lastPurchase;

    /**
     * code is 1 on success and 0 on failure; responseCode is the helper's response code, or -1
     * when subscribe catches an exception.
     */
    public interface PaymentCallback {
        void onPaymentResult(int code, String msg, PurchaseInfo purchaseInfo, int responseCode);
    }

    public boolean isInited() {
        return this.inited;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Only disposes once setup is done; any exception from the helper is printed and swallowed.
     */
    public void dispose() {
        try {
            if (this.helper != null && setupDone) {
                this.helper.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(final Activity activity, final String publicKey, final GooglePlayInitListener listener) {
        Logger.info(TAG, "public key " + publicKey);
        // With no activity or an empty key, nothing is set, so isInited stays false and helper
        // stays null.
        if (activity == null || TextUtils.isEmpty(publicKey)) {
            return;
        }

        this.inited = true;
        this.activity = activity;

        this.helper = new IabHelper(activity, publicKey);
        this.helper.enableDebugLogging(false);
        // Setup finishes asynchronously; the result goes to the listener through
        // SetupFinishedCallback.
        this.helper.startSetup(new SetupFinishedCallback(this, listener));
    }

    public void launchPurchase(String goodsCodeId, List<String> supportGooglePay, final PaymentCallback callback) {
        if (this.helper == null || this.activity == null || callback == null) {
            return;
        }
        try {
            this.helper.flagEndAsync();
            // Exceptions from the flow are only logged here, so the callback is never called for
            // them.
            this.helper.launchPurchaseFlow(this.activity, goodsCodeId, 0x3001, new PurchaseResultCallback(this, callback));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, "google Pay 支付失败");
        }
    }

    public void launchPurchaseWithPayload(String goodsCodeId, List<String> supportGooglePay, final PaymentCallback callback, String developerPayload) {
        if (this.helper == null || this.activity == null || callback == null) {
            return;
        }
        Logger.info(TAG, "商品idA" + goodsCodeId + "end");
        try {
            this.helper.flagEndAsync();
            // Same as launchPurchase but forwards developerPayload to the helper; failures are
            // likewise only logged.
            this.helper.launchPurchaseFlow(this.activity, goodsCodeId, 0x3001, new PurchaseResultCallback(this, callback), developerPayload);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, "google Pay 支付失败");
        }

    }

    public void subscribe(String goodsCodeId, String sku, List<String> supportGooglePay, final PaymentCallback callback, String developerPayload) {
        if (this.helper == null || this.activity == null || callback == null) {
            return;
        }
        try {
            helper.flagEndAsync();

            // Passes both goodsCodeId and sku, with null in between, to the longer
            // launchPurchaseFlow overload.
            this.helper.launchPurchaseFlow(this.activity, goodsCodeId, sku, null, 0x3001, new PurchaseResultCallback(this, callback), developerPayload);
        } catch (Exception e) {
            e.printStackTrace();

            Logger.info(TAG, "google Pay 支付失败");
            // Unlike the other launch methods, a failure to start is reported to the callback with
            // code 0, the exception text and responseCode -1.
            callback.onPaymentResult(0, e.toString(), null, -1);
        }
    }

    public void consume(PurchaseInfo pruchase) {
        try {
            // If another async operation is running, the exception is printed and this purchase
            // stays unconsumed.
            this.helper.consumeAsync(pruchase, new ConsumeFinishedListener(this));
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.helper == null) {
            return false;
        }

        this.helper.handleActivityResult(requestCode, resultCode, data);
        // Returns true whenever a helper exists, whatever the helper did with the result.
        return true;
    }

    public void queryDetails(List<String> skus) {
        if (this.helper == null) {
            return;
        }

        Logger.info(TAG, "" + skus);
        // Runs on ThreadPool because queryInventory blocks.
        ThreadPool.execute(new QueryInventoryTask(this, skus));
    }

    /**
     * Collects goods codes into sku lists; a null or empty goods list leaves its sku list null.
     * Results reach the handler as a message from OrderQueryCallback, and 16385 is also sent here
     * if starting the query throws.
     */
    @SuppressWarnings("unchecked")
    public void queryGoodsDetails(List<Goods> goodsList, List<Goods> subGoodsList, Handler handler) {
        try {
            List skus = null;
            List subskus = null;
            if (goodsList != null && goodsList.size() > 0) {
                skus = new ArrayList();
                for (Goods goodsEntity : goodsList) {
                    skus.add(goodsEntity.getGoodsCode());
                }
            }

            if (subGoodsList != null && subGoodsList.size() > 0) {
                subskus = new ArrayList();
                for (Goods goodsEntity : subGoodsList) {
                    subskus.add(goodsEntity.getGoodsCode());
                }
            }

            this.helper.queryInventoryAsync(true, skus, subskus, new OrderQueryCallback(this, handler, subGoodsList, goodsList));
        } catch (Exception e) {
            Logger.info("FZL", "-------------6-----3------");
            e.printStackTrace();
            handler.sendEmptyMessage(16385);
        }
    }

    public void checkSubscription(String goodsCode, SubscriptionCheckCallback callback) {
        try {
            // Null sku lists query only owned purchases; the answer goes to the callback via
            // SubscriptionQueryCallback, and nothing reaches it if starting the query throws.
            this.helper.queryInventoryAsync(true, null, null, new SubscriptionQueryCallback(this, goodsCode, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface SubscriptionCheckCallback {
        void onSubscriptionChecked(int resCode, boolean exist, boolean enable);
    }

    public boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        boolean installed = true;
        // Any status other than SUCCESS returns false; a dialog with request code 2404 is shown
        // only when the error is user-resolvable.
        if (result != ConnectionResult.SUCCESS) {
            installed = false;
            if (googleApiAvailability.isUserResolvableError(result)) {
                googleApiAvailability.getErrorDialog(activity, result, 2404).show();
            }
        }
        if (!installed) {
            Logger.info(TAG, "说明不支持google服务");
        }
        return installed;
    }
}
