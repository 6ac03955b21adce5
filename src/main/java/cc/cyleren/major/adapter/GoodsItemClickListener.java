/*
 * Forwards a VIP goods row click to VipGoodsAdapter's GoodsClickListener, if set, with the goods
 * captured at bind time.
 */
package cc.cyleren.major.adapter;

import android.view.View;

import cc.cyleren.major.entity.Goods;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GoodsItemClickListener implements View.OnClickListener {
    final VipGoodsAdapter.VipGoodsViewHolder holder;
    final Goods goods;
    final VipGoodsAdapter outer;

    GoodsItemClickListener(VipGoodsAdapter adapter, VipGoodsAdapter.VipGoodsViewHolder vipGoodsViewHolder, Goods goods) {
        this.outer = adapter;
        this.holder = vipGoodsViewHolder;
        this.goods = goods;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.outer.clickListener != null) {
            // The position is read from the holder at click time, so it follows later moves; it is
            // RecyclerView.NO_POSITION if the row is no longer in the adapter.
            this.outer.clickListener.onGoodsClick(this.holder.getAdapterPosition(), this.goods);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
