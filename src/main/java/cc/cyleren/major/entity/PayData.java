/*
 * Holds a pay order in one of two shapes: a single string in strA, or separate payment fields.
 * Every field has both a getter and a setter, so either shape can be built field by field, and a
 * reader has to check which fields are non-null. The fields fall into two sets, appId through sign
 * and the three urls, and nothing in this class ties the sets together.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;

/**
 * Pay order data. It arrives either as a bare string, kept in strA, or as an object of payment
 * fields, so it is read through PayDataDeserializer. Serializable, since it travels in an Intent.
 */
public class PayData implements Serializable {

    /**
     * The bare-string form; nothing here clears the other fields when it is set.
     */
    private String strA;

    private String appId;

    private String partnerId;

    private String prepayId;

    private String packageValue;

    private String nonceStr;

    /**
     * Kept as text, not a number; no parsing happens in this class.
     */
    private String timestamp;

    /**
     * Stored as given; this class never computes or checks it.
     */
    private String sign;

    /**
     * approvalUrl, returnUrl and cancelUrl form their own set, filled apart from the fields above.
     */
    private String approvalUrl;

    private String returnUrl;

    private String cancelUrl;

    public String getAppId() {
        return appId;
    }

    public String getApprovalUrl() {
        return approvalUrl;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getSign() {
        return sign;
    }

    public String getStrA() {
        return strA;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApprovalUrl(String approvalUrl) {
        this.approvalUrl = approvalUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStrA(String strA) {
        this.strA = strA;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, sign included, with null ones shown as null.
        return "PayData{" +
                "strA='" + strA + '\'' +
                ", appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", approvalUrl='" + approvalUrl + '\'' +
                ", returnUrl='" + returnUrl + '\'' +
                ", cancelUrl='" + cancelUrl + '\'' +
                '}';
    }
}
