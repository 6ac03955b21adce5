/*
 * Every public operation requires setupDone, which only a successful startSetup sets, and any use
 * after dispose throws IllegalStateException. The purchase flow is split in two:
 * launchPurchaseFlow stores the request code, item type and listener in fields, and
 * handleActivityResult later reads them back to judge the screen's answer. The inventory and
 * consume operations either block or hand themselves, with the main-thread handler, to
 * InventoryQueryTask or ConsumeTask on ThreadPool. asyncInProgress, guarded by asyncLock, admits
 * one asynchronous operation at a time. It stays set until flagEndAsync runs.
 */
package cc.cyleren.major.common.util.googlepayutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's link to the Play Store's in-app billing service (version 3). It binds the service,
 * reads owned items and prices into an IabInventory, opens the Play purchase screen and consumes
 * purchases. A purchase counts only when its signature checks out against the app's public key.
 * One asynchronous operation runs at a time, and asynchronous results arrive on the main thread.
 */
public class IabHelper {
    static final String TAG = "IabHelper";

    // Codes the Play Store answers with.
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * startSetup reports this code when no billing service can be resolved or bound.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Codes of this helper's own failures.
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Item type strings passed to the service and stored in each PurchaseInfo; consume accepts
     * only ITEM_TYPE_INAPP.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // Keys of the Play Store's answers.
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * getPurchases returns this key while more pages remain; queryPurchases sends it back to fetch
     * the next page.
     */
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    /**
     * Key under which querySkuDetails puts each batch of SKUs in the request bundle.
     */
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    boolean debugLog = false;
    /**
     * Set only in onServiceConnected once in-app billing answers OK, and reset by dispose.
     */
    boolean setupDone = false;
    /**
     * Read by the background tasks, which drop their results once the helper is disposed.
     */
    boolean disposed = false;
    /**
     * Decides whether queryInventory reads subscriptions and whether launchPurchaseFlow accepts
     * ITEM_TYPE_SUBS.
     */
    boolean subscriptionsSupported = false;
    /**
     * asyncOperation names the running operation for the error text of flagStartAsync; both fields
     * change only under asyncLock.
     */
    private boolean asyncInProgress = false;
    private String asyncOperation = "";
    private final Object asyncLock = new Object();

    /**
     * Holds the application context, so the helper keeps no Activity alive.
     */
    Context context;
    /**
     * Set in onServiceConnected; cleared when the service disconnects and by dispose.
     */
    IInAppBillingService service;
    ServiceConnection serviceConn;
    /**
     * Bound to the main looper and passed to the background tasks for posting their results.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * requestCode, purchasingItemType and purchaseListener are written by launchPurchaseFlow just
     * before the purchase screen opens, and read by handleActivityResult. requestCode starts at 0.
     */
    int requestCode;
    String purchasingItemType;
    OnIabPurchaseFinishedListener purchaseListener;
    /**
     * Base64 X.509 RSA public key of the app on the Play Store.
     */
    String signatureBase64;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Stores the application context rather than ctx itself, so a passed Activity is not
        // retained.
        this.context = ctx.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        this.debugLog = enable;
    }

    /**
     * Binds the Play Store's billing service. The listener learns on the main thread whether
     * billing works here; a device without the Play Store reports billing unavailable at once.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup runs at most once per helper; a second call throws even if the first failed to
        // bind.
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is dropped; setupDone stays true.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // If dispose ran before the connection arrived, the listener is never called.
                if (disposed) {
                    return;
                }
                // asInterface yields null for a null binder; the next step reports that as
                // IABHELPER_REMOTE_EXCEPTION.
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = context.getPackageName();
                IabResult result;
                try {
                    int response = service == null ? IABHELPER_REMOTE_EXCEPTION
                            : service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error checking for billing v3 support.");
                    } else {
                        // Subscriptions are probed only after in-app billing answers OK; any other
                        // answer leaves subscriptionsSupported false.
                        subscriptionsSupported = service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                        setupDone = true;
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                logDebug("setup: " + result);
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package makes sure only that app's billing
        // service is bound.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> intentServices = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        // bindService is tried only when the service resolves. When binding succeeds, the result
        // arrives later through onServiceConnected rather than here.
        if (intentServices == null || intentServices.isEmpty()
                || !context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            }
        }
    }

    /**
     * Unbinds the service. Results of operations still running are dropped.
     */
    public void dispose() {
        setupDone = false;
        if (serviceConn != null && context != null) {
            // Unbinds before serviceConn is cleared; a second dispose finds it null and skips the
            // unbind.
            context.unbindService(serviceConn);
        }
        // From here on, checkNotDisposed makes every guarded public call throw
        // IllegalStateException.
        disposed = true;
        serviceConn = null;
        service = null;
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        // Defaults extraData to an empty payload.
        launchPurchaseFlow(act, sku, requestCode, listener, "");
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // These overloads always buy a one-time in-app item, never a subscription.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, extraData);
    }

    /**
     * Opens the Play purchase screen for one item. Its answer reaches act.onActivityResult with
     * requestCode, which must pass it to handleActivityResult; the listener then gets the outcome.
     * extraData travels with the purchase as its developer payload. The callers replace no earlier
     * subscription, so oldSkus is always null here.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // The checks run before flagStartAsync, so a misuse throws without leaving the async
        // marker set.
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
            // Every early failure clears the marker before calling the listener, so the listener
            // may start a new operation at once.
            flagEndAsync();
            result = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // extraData is sent as the developer payload of the purchase.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                Logger.info(TAG, "Unable to buy item, Error response: " + getResponseDesc(response));
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, null);
                }
                return;
            }
            // On this path the marker stays set until handleActivityResult receives the screen's
            // answer.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // The fields are stored before the screen starts, so the answer can be matched and
            // typed whenever it comes back.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            this.purchasingItemType = itemType;
            // Passes an empty fill-in Intent and zero flags, so the Play Store's PendingIntent
            // runs unchanged.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
        } catch (RemoteException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
        }
    }

    /**
     * Takes the Play purchase screen's answer. Returns false when requestCode is not the one the
     * purchase was started with. A cancelled screen reports IABHELPER_USER_CANCELLED, a purchase
     * whose signature fails IABHELPER_VERIFICATION_FAILED.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // An answer with another request code is left to the caller and changes no state, not even
        // the async marker.
        if (requestCode != this.requestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // Any matching answer ends the purchase operation, whatever its outcome.
        flagEndAsync();

        IabResult result;
        PurchaseInfo purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // getExtras may be null; getResponseCodeFromBundle then reports OK, so the outcome
            // rests on resultCode and the two strings.
            int responseCode = getResponseCodeFromBundle(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // Outcome table: RESULT_OK with code 0 goes to signature verification; RESULT_OK with
            // another code reports that code; RESULT_CANCELED reports IABHELPER_USER_CANCELLED;
            // any other resultCode reports IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                logDebug("Purchase data: " + purchaseData + " signature: " + dataSignature);
                if (purchaseData == null || dataSignature == null) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
                } else {
                    try {
                        // The purchase is parsed before the signature check, so a failed check can
                        // name the sku. Parse errors become IABHELPER_BAD_RESPONSE.
                        purchase = new PurchaseInfo(purchasingItemType, purchaseData, dataSignature);
                        if (SignatureVerifier.verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                        } else {
                            result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
                        }
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(responseCode, "Problem purchashing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        Logger.info(TAG, "purchase result: " + result);
        if (purchaseListener != null) {
            // On verification failure the parsed purchase exists, but the listener still receives
            // null.
            purchaseListener.onIabPurchaseFinished(result, result.isSuccess() ? purchase : null);
        }
        return true;
    }

    /**
     * Blocking: reads owned items (with valid signatures) and, when querySkuDetails is true, the
     * prices of the owned items and of the given SKUs. Subscriptions are read only where the Play
     * Store supports them. Run it off the main thread.
     */
    public IabInventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            IabInventory inv = new IabInventory();
            // Owned items are read before their prices because querySkuDetails takes its SKU list
            // from the inventory. Any failing step throws and the partly filled inventory is
            // discarded. A single bad signature makes this throw IABHELPER_VERIFICATION_FAILED.
            int r = queryPurchases(inv, ITEM_TYPE_INAPP);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }
            if (querySkuDetails) {
                r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreItemSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of items).");
                }
            }
            // Without subscription support, no subscriptions are read and moreSubsSkus is ignored.
            if (subscriptionsSupported) {
                r = queryPurchases(inv, ITEM_TYPE_SUBS);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying owned subscriptions).");
                }
                if (querySkuDetails) {
                    r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSubsSkus);
                    if (r != BILLING_RESPONSE_RESULT_OK) {
                        throw new IabException(r, "Error refreshing inventory (querying prices of subscriptions).");
                    }
                }
            }
            return inv;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /**
     * queryInventory on a background thread; the listener gets the result on the main thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // The marker is set before the task is queued, so a second async request made right away
        // is refused.
        flagStartAsync("refresh inventory");
        ThreadPool.execute(new InventoryQueryTask(this, querySkuDetails, moreItemSkus, moreSubsSkus, listener, handler));
    }

    /**
     * Blocking: uses up a bought in-app item so it can be bought again. Subscriptions cannot be
     * consumed.
     */
    void consume(PurchaseInfo itemInfo) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        // Subscriptions are refused before the token is checked.
        if (!ITEM_TYPE_INAPP.equals(itemInfo.itemType)) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + itemInfo.itemType + "' can't be consumed.");
        }
        String token = itemInfo.getToken();
        // A null or empty token is refused before the service is called.
        if (TextUtils.isEmpty(token)) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + itemInfo.getSku());
        }
        try {
            // Any non-OK answer from the service is rethrown with its own code.
            int response = service.consumePurchase(3, context.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + itemInfo.getSku());
            }
            logDebug("Successfully consumed sku: " + itemInfo.getSku());
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo);
        }
    }

    /**
     * consume on a background thread; the listener gets the result on the main thread.
     */
    public void consumeAsync(PurchaseInfo purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        // The single purchase is wrapped in a list so ConsumeTask can take several purchases.
        List<PurchaseInfo> purchases = new ArrayList<>();
        purchases.add(purchase);
        ThreadPool.execute(new ConsumeTask(this, purchases, listener, handler, null));
    }

    /**
     * Text for a Play Store code (0 to 8) or a helper code (-1001 and below), e.g. "1:User
     * Canceled".
     */
    public static String getResponseDesc(int code) {
        // Example: -1003 gives index -1000 - (-1003) = 3, "-1003:Purchase signature verification
        // failed"; -1000 gives index 0, "0:OK"; -1020 gives index 20, past the 11 entries, so
        // "-1020:Unknown IAB Helper Error"; 5 gives "5:Developer Error"; 9 and -5 give "9:Unknown"
        // and "-5:Unknown".
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabhelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index < iabhelperMsgs.length) {
                return iabhelperMsgs[index];
            }
            return code + ":Unknown IAB Helper Error";
        }
        if (code < 0 || code >= iabMsgs.length) {
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }

    /**
     * Ends the running asynchronous operation, so a new one may start.
     */
    void flagEndAsync() {
        // Taking the same lock as flagStartAsync makes its check and set atomic against this
        // reset, from whichever thread.
        synchronized (asyncLock) {
            asyncOperation = "";
            asyncInProgress = false;
        }
    }

    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        synchronized (asyncLock) {
            // A busy helper refuses a new operation instead of queueing it.
            if (asyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + asyncOperation + ") is in progress.");
            }
            asyncOperation = operation;
            asyncInProgress = true;
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * A missing code means OK; other than a number is a bad response.
     */
    int getResponseCodeFromBundle(Bundle b) {
        // A null bundle and a missing key both count as OK. For example, Integer 7 gives 7, a Long
        // gives its intValue, and the String "0" gives IABHELPER_BAD_RESPONSE.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * Reads every page of owned items of one type into inv and returns a response code. Purchases
     * with valid signatures are added even when the method ends up returning
     * IABHELPER_VERIFICATION_FAILED.
     */
    int queryPurchases(IabInventory inv, String itemType) throws JSONException, RemoteException {
        boolean verificationFailed = false;
        String continueToken = null;
        // Each pass sends the previous page's continuation token; the first pass sends null.
        do {
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            // An error on a later page returns at once, leaving the items of earlier pages in inv.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            // All three lists must be present. Only the data and signature lists are read, and
            // they are matched by index.
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                // An item whose signature fails is left out of the inventory.
                if (SignatureVerifier.verifyPurchase(signatureBase64, purchaseDataList.get(i), signatureList.get(i))) {
                    inv.addPurchase(new PurchaseInfo(itemType, purchaseDataList.get(i), signatureList.get(i)));
                } else {
                    verificationFailed = true;
                }
            }
            // A missing or empty token ends the loop.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(String itemType, IabInventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned SKUs come first, then the extra SKUs not already listed, so each SKU is asked for
        // once.
        ArrayList<String> skuList = new ArrayList<>(inv.getOwnedSkusOfType(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        // The Play Store answers at most 20 products per call.
        for (int start = 0; start < skuList.size(); start += 20) {
            Bundle query = new Bundle();
            // The sublist is copied into a new ArrayList because putStringArrayList takes an
            // ArrayList.
            query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(skuList.subList(start, Math.min(start + 20, skuList.size()))));
            Bundle skuDetails = service.getSkuDetails(3, context.getPackageName(), itemType, query);
            // A missing details list is an error even when the code is OK. Details added from
            // earlier batches stay in inv.
            if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                int response = getResponseCodeFromBundle(skuDetails);
                return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
            }
            for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
                inv.addSkuDetails(new SkuDetails(json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Debug messages are logged only after enableDebugLogging(true).
     */
    private void logDebug(String msg) {
        if (debugLog) {
            Logger.debug(TAG, msg);
        }
    }

    /**
     * Thrown when an asynchronous operation is asked for while another one runs.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * info is the purchase, or null when result is a failure.
         */
        void onIabPurchaseFinished(IabResult result, PurchaseInfo info);
    }

    public interface QueryInventoryFinishedListener {
        /**
         * inv is null when result is a failure.
         */
        void onQueryInventoryFinished(IabResult result, IabInventory inv);
    }

    public interface OnConsumeFinishedListener {
        /**
         * The purchase comes first and the result second, the reverse of onIabPurchaseFinished.
         */
        void onConsumeFinished(PurchaseInfo purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<PurchaseInfo> purchases, List<IabResult> results);
    }
}
