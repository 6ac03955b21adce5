/*
 * Collects goods code, user id and subscription flag. All three have setters, only goodsCode has a
 * getter, and toString prints all three.
 */
package cc.cyleren.major.entity;

/**
 * Developer payload sent with a Google Play purchase, as JSON.
 */
public class GooglePayExtra {

    private String goodsCode;

    /**
     * A String, while Fields.getUserId returns a long, so the id is turned into text first.
     */
    private String userId;

    private boolean subscription;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "GooglePayExtra{" +
                "goodsCode='" + goodsCode + '\'' +
                ", userId='" + userId + '\'' +
                ", subscription=" + subscription +
                '}';
    }
}
