/*
 * Serializable record of one stock-keeping unit: an id, an inventory count, two prices held as
 * text, and propIds, a string of ids joined by "|". convertPropIdArr turns propIds into the list
 * clientPropIdsZ. Setting propIds does not update that list by itself, so it stays null, or keeps
 * its old value, until the method runs again.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Sku implements Serializable {

    private long id;

    private String propIds;

    private int inventory;

    private String originalPrice;

    private String discountPrice;

    //客户端自定义字段，通过propIds拼接而来
    private List<Long> clientPropIdsZ;

    //根据propIds拆分拼接而来的属性数组
    public void convertPropIdArr() {
        // A null or empty propIds makes the method do nothing, so any earlier list stays as it
        // was.
        if (this.propIds != null && this.propIds.length() > 0) {
            // The pipe is escaped because split takes a regex. For example "12|7|30" gives three
            // parts, and trailing empty parts are dropped, so "12|7|" gives two.
            String[] arr = this.propIds.split("\\|");
            if (arr != null && arr.length > 0) {
                List<Long> zList = new ArrayList<>();
                // A part that isn't a valid long, such as an empty part from "12||30", throws
                // NumberFormatException and ends the loop early.
                try {
                    for (String str : arr) {
                        zList.add(Long.valueOf(str));
                    }
                } catch (Exception e) {

                }
                // The list is set only if every part parsed. For "12|x|30", zList holds just [12],
                // size 1 against 3 parts, so no list is set and the previous one remains.
                if (arr.length == zList.size()) {
                    setClientPropIdsZ(zList);
                }
            }
        }
    }

    public List<Long> getClientPropIdsZ() {
        return clientPropIdsZ;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public long getId() {
        return id;
    }

    public int getInventory() {
        return inventory;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPropIds() {
        return propIds;
    }

    public void setClientPropIdsZ(List<Long> clientPropIdsZ) {
        this.clientPropIdsZ = clientPropIdsZ;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPropIds(String propIds) {
        this.propIds = propIds;
    }

    @Override
    public String toString() {
        return "Sku{" +
                "id=" + id +
                ", propIds='" + propIds + '\'' +
                ", inventory=" + inventory +
                ", originalPrice='" + originalPrice + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", clientPropIdsZ=" + clientPropIdsZ +
                '}';
    }
}
