/*
 * Plain record of one subscription. Its type and status are free strings, and it holds a long
 * endMillis, a goods id and a goodsPropIds string. Nothing here parses goodsPropIds into ids or
 * checks that endMillis is ahead of any clock. Every field starts at 0 or null, and toString
 * prints all five.
 */
package cc.cyleren.major.entity;

public class Subscription {

    private String type;

    private String status;

    private long endMillis;

    private long goodsId;

    private String goodsPropIds;

    public long getEndMillis() {
        return endMillis;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getGoodsPropIds() {
        return goodsPropIds;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsPropIds(String goodsPropIds) {
        this.goodsPropIds = goodsPropIds;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Subscription{" +
                "type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", endMillis=" + endMillis +
                ", goodsId=" + goodsId +
                ", goodsPropIds='" + goodsPropIds + '\'' +
                '}';
    }
}
