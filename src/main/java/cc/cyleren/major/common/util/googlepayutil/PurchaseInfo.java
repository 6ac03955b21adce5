package cc.cyleren.major.common.util.googlepayutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Play Store purchase: the purchase JSON exactly as the Play Store signed it, its signature, and
 * the fields read from it.
 */
public class PurchaseInfo {
    String itemType;
    String sku;
    String developerPayload;
    String token;
    boolean autoRenewing;
    String signedData;
    String signature;

    /**
     * itemType is "inapp" or "subs". Throws when signedData is not a JSON object.
     */
    public PurchaseInfo(String itemType, String signedData, String signature) throws JSONException {
        this.itemType = itemType;
        this.signedData = signedData;
        this.signature = signature;
        JSONObject o = new JSONObject(signedData);
        this.sku = o.optString("productId");
        this.developerPayload = o.optString("developerPayload");
        this.token = o.optString("purchaseToken");
        this.autoRenewing = o.optBoolean("autoRenewing");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * The original purchase JSON, the text the signature covers.
     */
    public String getSignedData() {
        return signedData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + signedData;
    }
}
