/*
 * Grid adapter that shows each Goods as a cell with its name, its discount price after a dollar
 * sign and a center-cropped image loaded by Glide. getView inflates a cell, caches its views in a
 * GoodsGridViewHolder stored as the tag, then rebinds that holder for each position.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.Goods;

import com.bumptech.glide.Glide;

import java.util.List;

public class VipGoodsGridAdapter extends BaseAdapter {
    private static String TAG = "VipGoodsGridAdapter";
    private Context mContext;

    private List<Goods> mDatas;

    private int mSelectedId = -1;

    public VipGoodsGridAdapter(Context aContext, List<Goods> aDatas) {
        this.mContext = aContext;
        this.mDatas = aDatas;
        this.mSelectedId = -1;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells; getItem and getView expect a non-null list.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int aPosition) {
        return mDatas.get(aPosition);
    }

    @Override
    public long getItemId(int aPosition) {
        return aPosition;
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        GoodsGridViewHolder holder;
        // The holder is stored as the view's tag so a reused cell skips the view lookups.
        if (aConvertView == null) {
            holder = new GoodsGridViewHolder();
            aConvertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_goods_grid, aParent, false);
            holder.nameText = aConvertView.findViewById(R.id.id_tv_vip_goods_name);
            holder.priceText = aConvertView.findViewById(R.id.id_tv_vip_goods_price);
            holder.imageView = aConvertView.findViewById(R.id.id_iv_item_bg);
            holder.itemContainer = aConvertView.findViewById(R.id.id_view_vip_item);
            aConvertView.setTag(holder);
        } else {
            holder = (GoodsGridViewHolder) aConvertView.getTag();
        }

        Goods goods = mDatas.get(aPosition);

        holder.nameText.setText(goods.getName());
        // The price is the text "$ " followed by the discount price's string form.
        holder.priceText.setText(String.valueOf("$ "+goods.getDiscountPrice()));
        Logger.info(TAG,"image Url:"+goods.getImageUrl());
        // centerCrop scales the image to fill the ImageView and trims the overflow.
        Glide.with(mContext).load(goods.getImageUrl()).centerCrop().into(holder.imageView);
        Logger.info(TAG,"显示商品"+goods.getName());
        return aConvertView;
    }

    private class GoodsGridViewHolder {
        private TextView nameText;
        private TextView priceText;
        private ImageView imageView;
        private View itemContainer;
    }

    public void refershSelected(int aPosition){
    }
}
