/*
 * Describes one goods item as the server sends it. Three values can be changed afterwards through
 * setters: discountPrice, googlePlayPrice and priceCurrencyCode. All other fields have getters
 * only. Instances are ordered by goodsId alone, and toString walks every field including the
 * nested lists.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A goods item of the goods list. Serializable, so Property, Sku and GoodsTag must stay
 * serializable too. Sorting puts lower goodsId first.
 */
public class Goods implements Serializable, Comparable<Goods> {

    private long goodsId;

    private long categoryId;

    private String categoryName;

    private String name;

    private String goodsCode;

    private String desc;

    private String imageUrl;

    private String payPlatform;

    /**
     * A String price with a setter, so it can be overwritten after the reply is read.
     */
    private String discountPrice;

    //客户端填入的Google Play价格文本
    private String googlePlayPrice;

    /**
     * Settable, so a value filled on the client replaces whatever the reply held.
     */
    private String priceCurrencyCode;

    /**
     * An int, the same type that GoodsForReq.setCount takes.
     */
    private int count;

    private boolean present;

    private List<Property> properties;

    private List<Sku> skues;

    private List<GoodsTag> tags;

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public List<Sku> getSkues() {
        return skues;
    }

    public List<GoodsTag> getTags() {
        return tags;
    }

    public boolean isPresent() {
        return present;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setGooglePlayPrice(String googlePlayPrice) {
        this.googlePlayPrice = googlePlayPrice;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    public int compareTo(Goods o) {
        // Long.compare returns -1, 0 or 1 without subtracting, so ids far apart cannot overflow an
        // int. For example, goodsId 3 against 10 gives -1 and puts 3 first, and two items with
        // equal ids give 0.
        return Long.compare(this.goodsId, o.goodsId);
    }

    @Override
    public String toString() {
        // Nested lists print through each element's toString, so each tag shows as
        // GoodsTag{titleImageUrl='...'}; a null list prints as null.
        return "Goods{" +
                "goodsId=" + goodsId +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", name='" + name + '\'' +
                ", goodsCode='" + goodsCode + '\'' +
                ", desc='" + desc + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", payPlatform='" + payPlatform + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", googlePlayPrice='" + googlePlayPrice + '\'' +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", count=" + count +
                ", present=" + present +
                ", properties=" + properties +
                ", skues=" + skues +
                ", tags=" + tags +
                '}';
    }
}
