/*
 * Serializable record of one order, made only of stored fields: ids, codes, three long time
 * values, an int status with its text, a point count, several money-like amounts kept as strings,
 * and the list of Goods in the order. Setters store exactly what they receive and getters return
 * the same references. Nothing here links the fields or checks them against each other. toString
 * prints every field, and the goods are printed through their own toString.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

    private int avaiablePoint;

    /**
     * brokage, couponPrice, discountPrice, preferential and salePrice are all text, so this class
     * does no rounding or arithmetic on them; any caller that computes with them must parse them
     * first.
     */
    private String brokage;

    private String couponPrice;

    /**
     * updateTime, makeTime and orderLifeMillis are raw longs with no unit or range enforced here,
     * and each stays 0 until it is set.
     */
    private long updateTime;

    private long makeTime;

    private String discountPrice;

    /**
     * Null until setGoods is called, so getGoods can return null.
     */
    private List<Goods> goods;

    private long orderId;

    private long orderLifeMillis;

    private String orderCode;

    private String payPlatform;

    private String preferential;

    private String salePrice;

    /**
     * orderStatus and orderStatusInfo are set separately, and nothing keeps the code and its text
     * in step.
     */
    private int orderStatus;

    private String orderStatusInfo;


    public int getAvaiablePoint() {
        return avaiablePoint;
    }

    public String getBrokage() {
        return brokage;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * order.
     */
    public List<Goods> getGoods() {
        return goods;
    }

    public long getMakeTime() {
        return makeTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getOrderLifeMillis() {
        return orderLifeMillis;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusInfo() {
        return orderStatusInfo;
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAvaiablePoint(int avaiablePoint) {
        this.avaiablePoint = avaiablePoint;
    }

    public void setBrokage(String brokage) {
        this.brokage = brokage;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up in
     * this order.
     */
    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    public void setMakeTime(long makeTime) {
        this.makeTime = makeTime;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOrderLifeMillis(long orderLifeMillis) {
        this.orderLifeMillis = orderLifeMillis;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatusInfo(String orderStatusInfo) {
        this.orderStatusInfo = orderStatusInfo;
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

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // A null goods list prints as "null", and a non-null one prints through List.toString,
        // which calls toString on each Goods.
        return "Order{" +
                "orderId=" + orderId +
                ", orderCode='" + orderCode + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", orderStatus=" + orderStatus +
                ", orderStatusInfo='" + orderStatusInfo + '\'' +
                ", goods=" + goods +
                ", updateTime=" + updateTime +
                ", avaiablePoint=" + avaiablePoint +
                ", makeTime=" + makeTime +
                ", orderLifeMillis=" + orderLifeMillis +
                ", payPlatform='" + payPlatform + '\'' +
                ", preferential='" + preferential + '\'' +
                ", brokage='" + brokage + '\'' +
                ", couponPrice='" + couponPrice + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                '}';
    }
}
