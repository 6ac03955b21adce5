/*
 * Serializable holder that bundles one Goods with the Sku picked for it and the picked quantity,
 * so a single order line can be passed around as one object. Until their setters run, the goods
 * and Sku stay null and the count stays 0.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;

public class GoodsForOrder implements Serializable {

    private Goods goods;

    private Sku selectedSku;

    private int selectedCount;

    public Goods getGoods() {
        return goods;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public Sku getSelectedSku() {
        return selectedSku;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setSelectedSku(Sku selectedSku) {
        this.selectedSku = selectedSku;
    }

    @Override
    public String toString() {
        return "GoodsForOrder{" +
                "goods=" + goods +
                ", selectedSku=" + selectedSku +
                ", selectedCount=" + selectedCount +
                '}';
    }
}
