/*
 * Binds a list of Goods to RecyclerView rows inflated from item_goods, loading each image with
 * Glide and showing the category name and description. onCreateViewHolder builds a GoodsViewHolder
 * that looks up the row's views once, and onBindViewHolder fills them for each position.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.R;
import cc.cyleren.major.entity.Goods;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsRecyclerAdapter extends RecyclerView.Adapter<GoodsRecyclerAdapter.GoodsViewHolder> {

    private Context context;
    private List<Goods> goodsList;

    public GoodsRecyclerAdapter(Context context, List<Goods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        // A null entry leaves the holder untouched, so a reused row keeps the previous item's
        // image and text.
        Goods goods = goodsList.get(position);
        if (goods != null) {
            // Glide ties the image request to the adapter's context.
            Glide.with(context).load(goods.getImageUrl()).into(holder.imageView);
            // The title shows the category name, not the goods name.
            holder.titleText.setText(goods.getCategoryName());
            holder.descText.setText(goods.getDesc());
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView binds nothing.
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup aParent, int aType) {
        LayoutInflater inflater = LayoutInflater.from(aParent.getContext());
        View viewGoods = inflater.inflate(R.layout.item_goods, null);
        return new GoodsViewHolder(viewGoods);
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleText;
        private TextView descText;
        private TextView priceText;
        private LinearLayout tagsLayout;

        public GoodsViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.id_img_goods);
            titleText = view.findViewById(R.id.id_tv_goods_title);
            descText = view.findViewById(R.id.id_tv_goods_desc);
            priceText = view.findViewById(R.id.id_tv_goods_price);
            tagsLayout = view.findViewById(R.id.id_item_tags);
        }
    }
}
