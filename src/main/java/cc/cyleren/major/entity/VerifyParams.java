/*
 * Row of a pending pay verification: who paid, which order, through which platform, and the proof
 * to send. Every field has a getter and setter, with no checks.
 */
package cc.cyleren.major.entity;

/**
 * A pay verification kept in the local database until the server accepts it. extra holds the
 * encrypted PayDynData JSON.
 */
public class VerifyParams {

    /**
     * Zero until set, as is orderId.
     */
    private long userId;

    /**
     * A long here but a String in PayInfo, so a conversion is needed between the two.
     */
    private long orderId;

    private String orderCode;

    private String payPlatform;

    /**
     * Held as one string, while VerifyData keeps its verification as a map, so moving between them
     * needs a conversion.
     */
    private String verification;

    private String sign;

    private String paypalId;

    private String category;

    private String extra;

    public String getCategory() {
        return category;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public String getPaypalId() {
        return paypalId;
    }

    public String getSign() {
        return sign;
    }

    public long getUserId() {
        return userId;
    }

    public String getVerification() {
        return verification;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public void setPaypalId(String paypalId) {
        this.paypalId = paypalId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}
