package cc.cyleren.major.common.util.googlepayutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the Play Store lists it, with its price in the user's currency.
 */
public class SkuDetails {
    String productId;
    String type;
    String price;
    long priceAmountMicros;
    String priceCurrencyCode;

    /**
     * Throws when json is not a JSON object.
     */
    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.priceAmountMicros = o.optLong("price_amount_micros");
        this.priceCurrencyCode = o.optString("price_currency_code");
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    /**
     * The formatted price, e.g. "$4.99".
     */
    public String getPrice() {
        return price;
    }

    /**
     * The price in millionths of the currency unit: 4990000 for 4.99.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
