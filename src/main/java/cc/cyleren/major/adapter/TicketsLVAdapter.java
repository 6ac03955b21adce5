/*
 * ListView adapter for coupons. getView fills a new or reused row from a Coupon, and the
 * constructor's ticketType, mType and isSelect values decide which price fields, seals, colors and
 * buttons show. mType 1 or -1 marks used or invalid coupons with a seal and grey text, mType 0
 * shows active ones, and isSelect hides the share and use buttons. setSelectPosition marks one row
 * with a check icon, and couponDetailShowMap keeps each position's detail visibility across
 * rebinds. Share, use and detail clicks are handed to listener objects that receive this adapter.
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
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.entity.Coupon;

import java.util.HashMap;
import java.util.List;

/**
 * 票券列表适配器
 */
public class TicketsLVAdapter extends BaseAdapter {

    private Context context;
    private List<Coupon> mData;
    /**
     * Maps a position to whether that coupon's description is shown; positions with no entry show
     * it collapsed. Because it is keyed by position, an entry stays with the position rather than
     * the coupon if the data changes.
     */
    HashMap<Integer,Boolean> couponDetailShowMap = new HashMap<>();
    OnShareClickListener mshareClick;
    /**
     * A value of -1 means no row is selected; a new value takes effect when rows are next bound.
     */
    private int selectPosition = -1;
    private boolean isSelect  = false;
    private int mType;
    private int ticketType;

    public TicketsLVAdapter(Context context, List<Coupon> aData, int ticketType, int aType, boolean isSelect,OnShareClickListener aListener) {
        this.mData = aData;
        this.context = context;
        this.mType = aType;
        this.ticketType = ticketType;
        this.isSelect = isSelect;
        this.mshareClick = aListener;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setSelectPosition(int position){
        this.selectPosition = position;
    }

    @Override
    public Object getItem(int aPosition) {
        return mData.get(aPosition);
    }

    @Override
    public long getItemId(int aPosition) {
        return aPosition;
    }


    @Override
    public View getView(final int aPosition, View aConvertView, ViewGroup aParent) {
        CouponViewHolder holder;
        // New rows are inflated and their views looked up once into a holder kept as the tag;
        // reused rows read the holder back.
        if (aConvertView == null) {
            holder = new CouponViewHolder();
            aConvertView = LayoutInflater.from(context).inflate(R.layout.item_tickets_t, aParent, false);
            holder.typeText = aConvertView.findViewById(R.id.id_coupon_type);
            holder.nameText = aConvertView.findViewById(R.id.id_coupon_name);
            holder.validTimeText = aConvertView.findViewById(R.id.id_coupon_valid_time);
            holder.useConditionText = aConvertView.findViewById(R.id.id_coupon_use_condition);
            holder.discountPriceText = aConvertView.findViewById(R.id.id_coupon_discount_price);
            holder.priceTypeText = aConvertView.findViewById(R.id.id_coupon_price_type);
            holder.detailText = aConvertView.findViewById(R.id.coupon_detail);
            holder.detailImage = aConvertView.findViewById(R.id.pic_detail);
            holder.selectIcon = aConvertView.findViewById(R.id.id_coupon_select);
            holder.sealImage = aConvertView.findViewById(R.id.id_coupon_seal);
            holder.shareButton = aConvertView.findViewById(R.id.id_coupon_share);
            holder.useNowButton = aConvertView.findViewById(R.id.id_use_now);
            holder.checkDetailView = aConvertView.findViewById(R.id.coupon_check_detail);
            aConvertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) aConvertView.getTag();
        }

        // Both branches set the icon so a reused row never keeps another row's selection mark.
        if(selectPosition == aPosition){
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectIcon.setVisibility(View.GONE);
        }

        Coupon coupon = mData.get(aPosition);

        // INVISIBLE keeps the hidden fields' space, so ticketType 3 rows keep the same layout as
        // priced ones.
        if (ticketType == 3) {
            holder.useConditionText.setVisibility(View.INVISIBLE);
            holder.discountPriceText.setVisibility(View.INVISIBLE);
            holder.priceTypeText.setVisibility(View.INVISIBLE);
        } else {
            // The condition reads the prefix, the currency unit resource, the reached price and
            // the suffix. getProps() must be non-null here and in the later calls.
            holder.useConditionText.setText("满"+context.getResources().getString(R.string.currency_unit) +coupon.getProps().getReachedPrice()+"可用");

            // The empty-string prefix turns the fee into a String before setText.
            holder.discountPriceText.setText(""+coupon.getProps().getFee());
            holder.useConditionText.setVisibility(View.VISIBLE);
            holder.discountPriceText.setVisibility(View.VISIBLE);
            holder.priceTypeText.setVisibility(View.VISIBLE);
        }
        if (mType == 1 || mType == -1) {
            // mType 1 uses the used seal and -1 the invalid seal. Both hide sharing and the use
            // button, and both grey the name and price.
            holder.sealImage.setBackgroundResource(mType==1 ? R.drawable.pic_coupon_item_used : R.drawable.pic_coupon_item_invalid);
            holder.sealImage.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.GONE);
            holder.useNowButton.setVisibility(View.INVISIBLE);

            holder.nameText.setTextColor(context.getResources().getColor(R.color.cl666666));
            holder.discountPriceText.setTextColor(context.getResources().getColor(R.color.cl666666));
            holder.priceTypeText.setTextColor(context.getResources().getColor(R.color.cl666666));

        } else if (mType == 0) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.cl333333));
            holder.discountPriceText.setTextColor(context.getResources().getColor(R.color.cl2fc78e));
            holder.priceTypeText.setTextColor(context.getResources().getColor(R.color.cl2fc78e));

            holder.sealImage.setVisibility(View.GONE);
            // In selection mode neither share nor use-now is offered.
            if(isSelect){
                holder.shareButton.setVisibility(View.GONE);
                holder.useNowButton.setVisibility(View.INVISIBLE);
            }else{
                // Giftable 1 or 2 shows the share button and 0 hides it. Any other value hides
                // it as well.
                boolean canShare = coupon.getGiftable() == 1 || coupon.getGiftable() == 2;
                if (canShare) {
                    holder.shareButton.setVisibility(View.VISIBLE);
                    // The share listener is set only when the button is shown; a GONE button
                    // cannot be tapped.
                    holder.shareButton.setOnClickListener(new CouponShareClickListener(this,coupon));
                }else{
                    holder.shareButton.setVisibility(View.GONE);
                }
            }
        }

        // The expiry label resource is followed by the expire time formatted by
        // TimeUtils.formatDateMinute.
        holder.validTimeText.setText(context.getResources().getString(R.string.coupon_expire_time_label)+TimeUtils.formatDateMinute(coupon.getExpireTime()));

        holder.typeText.setText("");
        String title = coupon.getTitle();
        // Replaces the Chinese day, hour and minute units with English words and drops 兑换券; for
        // example, "3天12小时兑换券" becomes "3days 12hours ". getTitle() must be non-null.
        title = title.replace("天","days ").replace("小时","hours ").replace("分钟","minutes ").replace("兑换券","");
        holder.nameText.setText(title);

        // The use-now and detail toggle listeners are rebuilt on each bind with the current
        // position.
        holder.useNowButton.setOnClickListener(new TicketPositionClickListener(this,aPosition));
        // Visibility comes only from the map: true shows the detail, while false or no entry hides
        // it.
        if (couponDetailShowMap.containsKey(aPosition)) {
            Boolean view = couponDetailShowMap.get(aPosition);
            holder.detailText.setVisibility(view ? View.VISIBLE : View.GONE);
        } else {
            holder.detailText.setVisibility(View.GONE);
        }
        holder.detailText.setText(coupon.getProps().getDesc());
        holder.checkDetailView.setOnClickListener(new CouponDetailToggleListener(this,aPosition,holder));
        return aConvertView;
    }

    class CouponViewHolder {
        private TextView typeText;
        private TextView nameText;
        private TextView validTimeText;
        private TextView useConditionText;
        private TextView discountPriceText;
        private TextView priceTypeText;

        private ImageView selectIcon;
        private ImageView sealImage;
        private View shareButton;
        private View useNowButton;

        private View checkDetailView;
        TextView detailText;
        ImageView detailImage;

        private CouponViewHolder() {}
    }


    /**
     * 回调接口
     */
    public interface OnShareClickListener {
        void onShareClickPosition(int position);

        void onShareClickCoupon(Coupon coupon);
    }
}
