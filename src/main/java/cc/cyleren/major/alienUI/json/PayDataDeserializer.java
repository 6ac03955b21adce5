/*
 * Turns a Gson JSON element into a PayData for Gson's custom deserialization. A JSON null gives
 * null. A bare primitive is stored whole through setStrA. An object has ten named string fields
 * copied over. Any other shape, such as an array, also gives null. Each object field goes through
 * asStringOrEmpty, so an absent or JSON-null key becomes "" rather than null.
 */
package cc.cyleren.major.alienUI.json;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.PayData;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PayDataDeserializer implements JsonDeserializer<PayData> {

    /**
     * Used only as the log tag for the primitive branch.
     */
    private final String tag = PayDataDeserializer.class.getSimpleName();

    @Override
    public PayData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The instance is built before the null check, and on the null and array paths it is
        // simply discarded.
        PayData payData = new PayData();
        if(json == null || json.isJsonNull()) {
            return null;
        } else if(json.isJsonPrimitive()){
            String val = json.getAsString();
            payData.setStrA(val);
            Logger.info(tag,"primitive"+val);
            return payData;
        } else if(json.isJsonObject()){
            JsonObject jsonObj = json.getAsJsonObject();
            payData.setAppId(asStringOrEmpty(jsonObj.get("appId")));
            payData.setPrepayId(asStringOrEmpty(jsonObj.get("prepayId")));
            payData.setPartnerId(asStringOrEmpty(jsonObj.get("partnerId")));
            payData.setPackageValue(asStringOrEmpty(jsonObj.get("packageValue")));
            payData.setNonceStr(asStringOrEmpty(jsonObj.get("nonceStr")));
            payData.setTimestamp(asStringOrEmpty(jsonObj.get("timestamp")));
            payData.setSign(asStringOrEmpty(jsonObj.get("sign")));
            payData.setApprovalUrl(asStringOrEmpty(jsonObj.get("approvalUrl")));
            payData.setReturnUrl(asStringOrEmpty(jsonObj.get("returnUrl")));
            payData.setCancelUrl(asStringOrEmpty(jsonObj.get("cancelUrl")));
            return payData;
        }
        // Reached for a JSON array, which this deserializer does not map.
        return null;
    }

    /**
     * Returns "" for a missing key or JSON null; a nested object here makes getAsString throw,
     * which aborts the whole deserialization.
     */
    private String asStringOrEmpty(JsonElement json){
        return (json == null || json.isJsonNull())?"":json.getAsString();
    }
}
