/*
 * Pairs an order-level discount amount, held as text, with the list of PromotionGoods it covers.
 * Both start null, and the list is stored and returned by reference, so edits through the getter
 * change this object.
 */
package cc.cyleren.major.entity;

import java.util.List;

/**
 * 订单金额折扣促销实体
 */
public class Promotion {

    private String discountPrice;

    private List<PromotionGoods> goodsList;

    public String getDiscountPrice() {
        return discountPrice;
    }

    public List<PromotionGoods> getGoodsList() {
        return goodsList;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setGoodsList(List<PromotionGoods> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public String toString() {
        return "Promotion{" +
                "discountPrice=" + discountPrice +
                ", goodsList=" + goodsList +
                '}';
    }
}
