/*
 * Carries one category's id, name, description and image url. It has getters only, so the values
 * are set from outside the class, and toString prints all four with the strings quoted.
 */
package cc.cyleren.major.entity;

/**
 * A goods category of the category list endpoint.
 */
public class Category {

    /**
     * A long, the same type as the categoryId held in Goods and GoodsForReq.
     */
    private long categoryId;

    private String name;

    private String desc;

    private String imageUrl;

    public long getCategoryId() {
        return categoryId;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Category{" +
                "categoryId=" + categoryId +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
