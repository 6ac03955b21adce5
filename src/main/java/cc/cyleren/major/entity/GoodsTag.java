/*
 * Holds the title image url of one goods tag; toString quotes it, and Goods.toString prints its
 * tags through this method.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;

/**
 * Serializable, since it is held by Goods.
 */
public class GoodsTag implements Serializable {

    private String titleImageUrl;

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    @Override
    public String toString() {
        return "GoodsTag{" +
                "titleImageUrl='" + titleImageUrl + '\'' +
                '}';
    }
}
