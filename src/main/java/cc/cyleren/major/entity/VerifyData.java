/*
 * Request payload for pay verification, made of optional strings plus one map; a pay way sets only
 * the fields it uses and leaves the rest null. description and edition can be set but have no
 * getters here.
 */
package cc.cyleren.major.entity;

import java.util.Map;

/**
 * The "verifyData" object of a pay verification request. Each pay way fills its own fields.
 */
public class VerifyData {

    /**
     * sign is separate from signature; signature pairs with signData, matching the PayDynData
     * fields of those names.
     */
    private String sign;

    private String signature;

    private String signData;

    private String payAccount;

    private String paypalId;

    /**
     * Map of named verification values; the setter stores the caller's map reference itself, so
     * later changes to that map show here.
     */
    private Map<String, String> verification;

    private String token;

    private String description;

    private String edition;

    public String getPayAccount() {
        return payAccount;
    }

    public String getPaypalId() {
        return paypalId;
    }

    public String getSign() {
        return sign;
    }

    public String getSignData() {
        return signData;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    public Map<String, String> getVerification() {
        return verification;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public void setPaypalId(String paypalId) {
        this.paypalId = paypalId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVerification(Map<String, String> verification) {
        this.verification = verification;
    }
}
