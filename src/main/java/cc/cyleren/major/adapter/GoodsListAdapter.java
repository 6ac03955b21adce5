/*
 * Binds a list of Goods into item_goods rows. Glide loads the image from the goods' image URL, the
 * title shows its category name and the description shows its desc text. The list is kept as
 * given, and a null list counts as empty.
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

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.GoodsViewHolder> {
    public static final int VIEW_TYPE_GOODS = 1;
    public static final int VIEW_TYPE_NONE = 0;
    private Context context;
    private List<Goods> goodsList;

    public GoodsListAdapter(Context context, List<Goods> list) {
        this.context = context;
        this.goodsList = list;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder goodsViewHolder, int i) {
        Goods goods = this.goodsList.get(i);
        // A null entry leaves the reused holder's views showing whatever they held before.
        if (goods != null) {
            Glide.with(this.context).load(goods.getImageUrl()).into(goodsViewHolder.goodsImage);
            goodsViewHolder.titleText.setText(goods.getCategoryName());
            goodsViewHolder.descText.setText(goods.getDesc());
        }
    }

    @Override
    public int getItemCount() {
        return this.goodsList != null ? this.goodsList.size() : 0;
    }

    @Override
    public int getItemViewType(int i) {
        // Defers to RecyclerView's default, which gives every row view type 0.
        return super.getItemViewType(i);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_goods, null);
        return new GoodsViewHolder(inflate);
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView goodsImage;
        private LinearLayout tagsLayout;
        private TextView titleText;
        private TextView descText;
        private TextView priceText;

        public GoodsViewHolder(View view) {
            super(view);
            this.goodsImage = view.findViewById(R.id.id_img_goods);
            this.titleText = view.findViewById(R.id.id_tv_goods_title);
            this.descText = view.findViewById(R.id.id_tv_goods_desc);
            this.priceText = view.findViewById(R.id.id_tv_goods_price);
            this.tagsLayout = view.findViewById(R.id.id_item_tags);
        }
    }
}
