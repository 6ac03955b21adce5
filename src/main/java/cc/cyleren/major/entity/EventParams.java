/*
 * Carries a purchase's place type, sale price, currency, order code and coupon id from screen to
 * screen. As it is Serializable, any field added must be serializable too, as these primitives and
 * strings are.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;

/**
 * Purchase data for analytics, handed to the pay screens as the "param_event" extra.
 */
public class EventParams implements Serializable {

    private String placeType;

    /**
     * A double, whereas Fields and Goods carry prices as strings, so filling it from them takes a
     * parse.
     */
    private double salePrice;

    private String currency;

    private String orderCode;

    /**
     * Has a getter but no setter, so it stays 0 unless set from outside the class.
     */
    private long couponId;

    public long getCouponId() {
        return couponId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPlaceType() {
        return placeType;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }
}
