/*
 * CommonAdapter for the goods inside a multi-goods recharge order. Each cell only loads the goods
 * image into id_iv_goods_pic with Glide, using the outer RechargeOrderListAdp's context.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.widget.ImageView;

import cc.cyleren.major.R;
import cc.cyleren.major.entity.Goods;

import com.bumptech.glide.Glide;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 充值记录中商品列表
 */
class RechargeGoodsAdapter extends CommonAdapter<Goods> {

  final RechargeOrderListAdp orderAdapter;
  /**
   * The layout id is handed to CommonAdapter as the cell layout, and the goods list as its data.
   */
  RechargeGoodsAdapter(RechargeOrderListAdp adapter, Context context, int item_order_goods, List<Goods> goodsList) {
    super(context, item_order_goods, goodsList);
      this.orderAdapter = adapter;
  }

  @Override
  protected void convert(ViewHolder holder, Goods goods, int position) {
    Glide.with(orderAdapter.context).load(goods.getImageUrl())
            .into((ImageView) holder.getView(R.id.id_iv_goods_pic));
  }
}
