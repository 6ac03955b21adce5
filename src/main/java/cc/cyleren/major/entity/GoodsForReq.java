/*
 * Builds one goods line for an order request through setters alone; with no getters, its values
 * are read from outside the class.
 */
package cc.cyleren.major.entity;

import java.util.List;

/**
 * One goods line of a place-order request.
 */
public class GoodsForReq {

    private long goodsId;

    private int count;

    private long categoryId;

    /**
     * propertyIds and propIds carry properties as a list and as one string; each has its own
     * setter and either may stay null.
     */
    private List<Long> propertyIds;

    private String propIds;

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setPropIds(String propIds) {
        this.propIds = propIds;
    }

    public void setPropertyIds(List<Long> propertyIds) {
        this.propertyIds = propertyIds;
    }
}
