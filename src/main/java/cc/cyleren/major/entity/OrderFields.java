/*
 * Serializable set of order request parameters, built either empty or from a Fields object. The
 * Fields constructor copies six values through the setters: orderId, orderCode, payPlatform,
 * preferential, salePrice and shortage. goodsName, goodsCode, goodsCount, discountWay and couponId
 * are not copied and keep their defaults until set. discountWay starts at -1, not 0.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderFields implements Serializable {

    private long orderId;

    private String goodsName;

    private String goodsCode;

    private String orderCode;

    private String salePrice;

    private String preferential;

    private String payPlatform;

    /**
     * Stored and returned as the same ArrayList reference, and it stays null unless set directly
     * or copied in from Fields.
     */
    private ArrayList<Long> shortage;

    private int goodsCount;
    /**
     * 优惠相关参数
     * -1为不优惠
     */
    private int discountWay = -1;

    /**
     * Defaults to 0, and the Fields constructor does not fill it.
     */
    private long couponId;

    /**
     * With a null argument nothing is copied, so the result matches the no-arg constructor: zeros,
     * nulls and discountWay -1.
     */
    public OrderFields(Fields fields) {
        if (fields != null) {
            setOrderId(fields.getOrderId());
            setOrderCode(fields.getOrderCode());
            setPayPlatform(fields.getPayPlatform());
            setPreferential(fields.getPreferential());
            setSalePrice(fields.getSalePrice());
            // setShortage keeps whatever list reference Fields returns and does not copy it.
            setShortage(fields.getShortage());
        }
    }

    /**
     * Leaves every field at its Java default except discountWay, whose initializer sets it to -1.
     */
    public OrderFields() {
    }

    public long getCouponId() {
        return couponId;
    }

    public int getDiscountWay() {
        return discountWay;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public String getGoodsName() {
        return goodsName;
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

    public String getPreferential() {
        return preferential;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public ArrayList<Long> getShortage() {
        return shortage;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public void setDiscountWay(int discountWay) {
        this.discountWay = discountWay;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public void setPreferential(String preferential) {
        this.preferential = preferential;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * Assigns the given list directly, so later edits to it by the caller are seen here.
     */
    public void setShortage(ArrayList<Long> shortage) {
        this.shortage = shortage;
    }

    @Override
    public String toString() {
        // Prints eight fields only. goodsCount, discountWay and couponId never appear, so log
        // output won't show them.
        return "OrderFields{" +
                "orderId=" + orderId +
                ", goodsName='" + goodsName + '\'' +
                ", goodsCode='" + goodsCode + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", preferential='" + preferential + '\'' +
                ", payPlatform='" + payPlatform + '\'' +
                ", shortage=" + shortage +
                '}';
    }
}
