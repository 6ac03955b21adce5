/*
 * Binds VIP Goods into rows showing a per-month price, a total price, an optional tag image, and
 * the goods' name and description. The price comes from the first Sku's discount price, divided by
 * 6 or 12 for goods named "6 Months" or "1 Year". It is then split at the decimal point into an
 * integer part and a fraction followed by "/mon". setGoodsList only stores the list, so the caller
 * must notify the adapter. Row clicks reach the GoodsClickListener through GoodsItemClickListener.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.NumberUtil;
import cc.cyleren.major.entity.Goods;
import cc.cyleren.major.entity.GoodsTag;
import cc.cyleren.major.entity.Sku;

import com.bumptech.glide.Glide;

import java.util.List;

public class VipGoodsAdapter extends RecyclerView.Adapter<VipGoodsAdapter.VipGoodsViewHolder> {
    GoodsClickListener clickListener;
    private Context context;
    private List<Goods> goodsList;

    public interface GoodsClickListener {
        void onGoodsClick(int i, Goods goods);
    }

    public VipGoodsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A list not yet set counts as empty.
        return this.goodsList != null ? this.goodsList.size() : 0;
    }

    public void setGoodsList(List<Goods> list) {
        this.goodsList = list;
    }

    @Override
    public VipGoodsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VipGoodsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vip_goods, null));
    }

    @Override
    public void onBindViewHolder(VipGoodsViewHolder vipGoodsViewHolder, int i) {
        Goods goods = this.goodsList.get(i);
        vipGoodsViewHolder.nameText.setText(goods.getName());
        vipGoodsViewHolder.descText.setText(goods.getDesc());
        vipGoodsViewHolder.priceCurrencyText.setText(goods.getPriceCurrencyCode());

        // Without a Sku, the price and total views keep whatever the reused holder last showed.
        if (goods.getSkues() != null && goods.getSkues().size() > 0) {
            Sku sku = goods.getSkues().get(0);
            String discountPrice = sku.getDiscountPrice().trim();
            // Parsed for every name but used only in the two divided cases; "1 Month" and any
            // other name keep the trimmed string as it is.
            double priceDouble = NumberUtil.parseDoubleSafe(discountPrice);
            if (!goods.getName().equals("1 Month")) {
                if (goods.getName().equals("6 Months")) {
                    // For "6 Months" at 59.94 the quotient is 9.99, which
                    // NumberUtil.formatTwoDecimals formats before splitting.
                    discountPrice = NumberUtil.formatTwoDecimals(priceDouble / 6);
                } else if (goods.getName().equals("1 Year")) {
                    discountPrice = NumberUtil.formatTwoDecimals(priceDouble / 12);
                }
            }
            StringBuilder proPart = new StringBuilder();
            StringBuilder endPart = new StringBuilder();
            splitPriceParts(discountPrice, proPart, endPart);

            vipGoodsViewHolder.priceProText.setText(proPart.toString());
            vipGoodsViewHolder.priceEndText.setText(endPart.toString() + "/mon");

            // The total shows the untrimmed, undivided discount price after the currency code, so
            // a "1 Year" plan shows the yearly sum here and a monthly share above.
            vipGoodsViewHolder.totalPriceText.setText(String.valueOf("Total " + goods.getPriceCurrencyCode() + sku.getDiscountPrice()));
        }

        // Only the first tag's title image is used. A null first tag leaves visibility unchanged,
        // and an empty or null tag list hides the image while keeping its space.
        if (goods.getTags() != null && goods.getTags().size() > 0) {
            GoodsTag tag = goods.getTags().get(0);
            if (tag != null) {
                vipGoodsViewHolder.goodsImage.setVisibility(View.VISIBLE);
                Glide.with(this.context).load(tag.getTitleImageUrl()).into(vipGoodsViewHolder.goodsImage);
            }
        } else {
            vipGoodsViewHolder.goodsImage.setVisibility(View.INVISIBLE);
        }

        vipGoodsViewHolder.itemContainer.setOnClickListener(new GoodsItemClickListener(this, vipGoodsViewHolder, goods));
    }

    /**
     * Splits at the first '.': "9.99" gives "9" and ".99", while "12" gives "12" and an empty
     * fraction, so the row then reads "/mon" alone. A null price appends nothing to either part.
     */
    private void splitPriceParts(String discountPrice, StringBuilder proPart, StringBuilder endPart) {
        if (discountPrice != null) {
            if (discountPrice.contains(".")) {
                int idx = discountPrice.indexOf(".");
                proPart.append(discountPrice.substring(0, idx));
                endPart.append(discountPrice.substring(idx, discountPrice.length()));
                return;
            }
            proPart.append(discountPrice);
        }
    }

    public void setClickListener(GoodsClickListener goodsClickListener) {
        this.clickListener = goodsClickListener;
    }

    class VipGoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView priceCurrencyText;
        private TextView priceProText;
        private TextView priceEndText;
        private ImageView goodsImage;
        private TextView nameText;
        private TextView descText;
        private View itemContainer;
        private TextView totalPriceText;

        public VipGoodsViewHolder(View view) {
            super(view);
            this.priceCurrencyText = view.findViewById(R.id.id_price_currency_code);
            this.priceProText = view.findViewById(R.id.id_goods_price_pro);
            this.priceEndText = view.findViewById(R.id.id_goods_price_end);
            this.goodsImage = view.findViewById(R.id.id_iv_goods);
            this.nameText = view.findViewById(R.id.id_tv_goods_name);
            this.descText = view.findViewById(R.id.id_tv_vip_goods_desc);
            this.totalPriceText = view.findViewById(R.id.id_tv_total_price);
            this.itemContainer = view.findViewById(R.id.id_item_vip_goods);
        }
    }
}
