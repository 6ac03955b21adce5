/*
 * Plain holder of a PayPal payment's order, amount, currency and description, with one getter and
 * setter per field and no checks, so any field may be null.
 */
package cc.cyleren.major.entity;

/**
 * What a PayPal payment is made of. price is the decimal text of the amount.
 */
public class PayInfo {

    private String currency;

    private String desc;

    private String orderCode;

    private String orderId;

    /**
     * Kept as a String, so nothing here rounds or validates the amount; a caller needing
     * arithmetic must parse it.
     */
    private String price;

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
