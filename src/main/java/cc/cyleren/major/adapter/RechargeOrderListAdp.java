/*
 * ListView adapter for recharge orders, each row showing the order number, status and goods with
 * either a pay or a buy-again button. getView binds a row and calls setItemStatus, which uses the
 * status and a 60-minute window after makeTime to decide whether canPay or cannotPay runs. canPay
 * starts an OrderCountDownTimer that updates the pay button each second and calls cannotPay when
 * it ends. Timers are kept in countDownCounters, keyed by the pay button's hash code, so a reused
 * row cancels its old timer. Clicks reach the OnOrderActionListener in mCallBack through listener
 * classes.
 */
package cc.cyleren.major.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.PropertyUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.entity.Goods;
import cc.cyleren.major.entity.Order;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 充值记录适配器
 */
public class RechargeOrderListAdp extends BaseAdapter {

    private static String TAG ="RechargeOrderListAdp";
    Context context;
    private List<Order> mData;
    /**
     * May be null; each click listener checks it before calling.
     */
    OnOrderActionListener mCallBack;

    private OnOrderItemClickListener mItemClickListener;
    // 有效支付时间（60分钟）
    private final long validMin = 60 * 60 * 1000;
    /**
     * Maps the pay button's hashCode to the timer driving that button, so a row view reused for
     * another order finds and cancels its previous timer. Entries are replaced on put but are not
     * removed when cancelled.
     */
    private SparseArray<CountDownTimer> countDownCounters;

    public RechargeOrderListAdp(Context context, OnOrderActionListener aCallBack, List<Order> aData) {
        this.mData = aData;
        this.context = context;
        this.mCallBack = aCallBack;
        this.countDownCounters = new SparseArray<>();
    }

    /**
     * Holds a row's views, found once at inflation and kept as the row's tag. payNowButton is
     * package-visible because OrderCountDownTimer writes its text.
     */
    class OrderViewHolder {
        private View orderItemView;
        private TextView goodsNameText;
        private TextView sumNumText;
        private ImageView logoImage;

        TextView payNowButton;
        private TextView buyAgainButton;

        private TextView orderNumText;
        private TextView statusText;
        private View recyclerClickArea;

        private View singleGoodsLayout;
        private RecyclerView goodsRecycler;
        private RelativeLayout goodsListContainer;
        private TextView detailText;

        private OrderViewHolder() {}
    }

    /**
     * Shows the pay button and starts a countdown to makeTime + validMin. Any timer already on
     * this button is cancelled first; otherwise the old timer would keep writing the previous
     * order's time onto the same button.
     */
    private void canPay(final OrderViewHolder holder, final Order order) {
        holder.payNowButton.setVisibility(View.VISIBLE);
        holder.buyAgainButton.setVisibility(View.GONE);
        holder.payNowButton.setOnClickListener(new PayOrderClickListener(this,order,holder));

        CountDownTimer countDownTimer = countDownCounters.get(holder.payNowButton.hashCode());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Example: makeTime T and now T + 2,700,000 give a leaveTime of 900,000 ms, so the timer
        // ticks every 1,000 ms for 15 minutes. A leaveTime of zero or less skips the timer and
        // goes straight to cannotPay.
        long leaveTime = (order.getMakeTime() + validMin) - System.currentTimeMillis();
        if (leaveTime > 0) {
            countDownTimer = new OrderCountDownTimer(this,leaveTime, 1000,holder, order)
                    .start();
            countDownCounters.put(holder.payNowButton.hashCode(), countDownTimer);
        } else {
            cannotPay(holder, order);
        }
    }

    /**
     * Cancels this button's timer, if any, and shows buy-again in place of pay. It is
     * package-visible so PayOrderClickListener and OrderCountDownTimer.onFinish can call it
     * alongside setItemStatus and canPay.
     */
    final void cannotPay(final OrderViewHolder holder, final Order order) {
        CountDownTimer runningTimer = countDownCounters.get(holder.payNowButton.hashCode());
        if (runningTimer != null) {
            runningTimer.cancel();
        }
        holder.payNowButton.setVisibility(View.GONE);
        holder.buyAgainButton.setVisibility(View.VISIBLE);
        holder.buyAgainButton.setOnClickListener(new BuyAgainClickListener( this, order));
    }

    /**
     * Picks the row's buttons from the order status. Only status 1 can offer payment, and statuses
     * 0 and 2 to 13 always get buy-again. Any other value changes neither button, leaving whatever
     * the reused row last showed.
     */
    private void setItemStatus(OrderViewHolder holder, Order order) {
        switch (order.getOrderStatus()) {
            case 1:
                //1. 订单中含有当前会员类别的商品时，显示为已取消且不可支付
                boolean hasExpireCategory = false;
                Logger.info(TAG,"vipCategoryId:"+ UserSession.getInstance().getAppUpdateTime());
                Logger.info(TAG,"goods:"+order.getGoods());
                // The goods check runs only when UserSession's getAppUpdateTime() is positive. It
                // marks the order when any goods whose isPresent() is false has a category id
                // equal to that value.
                if (UserSession.getInstance().getAppUpdateTime()>0){
                    List<Goods> ls = order.getGoods();
                    if (ls!=null && ls.size()>0){
                        for (Goods goods : ls) {
                            if (!goods.isPresent() && goods.getCategoryId() == UserSession.getInstance().getAppUpdateTime()) {
                                hasExpireCategory = true;
                            }
                        }
                    }
                }

                // A marked order gets the canceled status text, which overrides the text getView
                // set before calling this method, and it cannot be paid.
                if (hasExpireCategory) {
                    holder.statusText.setText(context.getString(R.string.order_state_canceled));
                    cannotPay(holder, order);
                } else {
                    // 2.判断该订单是否已经超过未支付时间
                    Logger.info(TAG,order.getOrderCode() +"leave time:"+((order.getMakeTime() + validMin) - System.currentTimeMillis()));
                    // Payable only when the current time is strictly between makeTime and makeTime
                    // + validMin (3,600,000 ms).
                    if (System.currentTimeMillis() < (order.getMakeTime() + validMin) &&
                            System.currentTimeMillis() > order.getMakeTime()) {
                        canPay(holder, order);
                    } else {
                        cannotPay(holder, order);
                    }
                }
                break;
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                cannotPay(holder, order);
                break;
            default:
                break;
        }
    }

    /**
     * 设置当前条目点击事件
     *
     * @param itemClickListener item点击事件
     */
    public void SetOnOrderItemClickListener(OnOrderItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 取消倒计时管理
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        Logger.info("TAG","size :  "+countDownCounters.size());
        // Cancels each stored timer but leaves its entry in the map. The size is read once because
        // the loop does not change the map.
        int len = countDownCounters.size();
        for (int i = 0; i < len; i++) {
            int key = countDownCounters.keyAt(i);
            CountDownTimer countDownTimer = countDownCounters.get(key);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem and getView assume a non-null list for any
        // position below that count.
        return mData != null ? mData.size() : 0;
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
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        OrderViewHolder holder;
        // A null convert view means a new row: it is inflated, its views are looked up once and
        // the holder is stored as the tag. Otherwise the holder is read back from the tag.
        if (aConvertView == null) {
            holder = new OrderViewHolder();
            aConvertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_order, aParent, false);
            // The price row and category detail are hidden once, at inflation. Nothing later shows
            // them again, so reused rows keep them hidden.
            aConvertView.findViewById(R.id.id_ll_recharge_goods_price).setVisibility(View.GONE);
            aConvertView.findViewById(R.id.id_recharge_category_detail).setVisibility(View.GONE);
            holder.orderItemView = aConvertView.findViewById(R.id.id_view_order_list);
            holder.logoImage = aConvertView.findViewById(R.id.id_iv_recharge_logo);

            holder.payNowButton = aConvertView.findViewById(R.id.id_btn_pay_order_now);
            holder.orderNumText = aConvertView.findViewById(R.id.id_tv_order_num);
            holder.statusText = aConvertView.findViewById(R.id.id_tv_order_state);
            holder.goodsNameText = aConvertView.findViewById(R.id.id_recharge_goods_name);
            holder.sumNumText = aConvertView.findViewById(R.id.id_tv_sum_num);
            holder.buyAgainButton = aConvertView.findViewById(R.id.id_btn_buy_again);

            // 存放多商品的显示RecyclerView
            holder.goodsListContainer = aConvertView.findViewById(R.id.id_rl_recycler);
            //多个商品时显示
            holder.goodsRecycler = aConvertView.findViewById(R.id.id_recycler_goods_list);
            //单个商品时显示
            holder.singleGoodsLayout = aConvertView.findViewById(R.id.id_layout_single_goods);
            holder.detailText = aConvertView.findViewById(R.id.id_order_select_detail);
            //用于多个商品时RecyclerView点击的覆盖View
            holder.recyclerClickArea = aConvertView.findViewById(R.id.id_view_for_recycler_click);

            aConvertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) aConvertView.getTag();
        }
        Order order = mData.get(aPosition);
        Logger.info(TAG,"显示信息："+order);
        // Status text is set before setItemStatus so that a canceled order's text can replace it.
        holder.statusText.setText(order.getOrderStatusInfo());
        // A new listener is attached on every bind so the click always carries the order currently
        // bound to this row.
        holder.orderItemView.setOnClickListener(new OrderClickListener(this,order));
        setItemStatus(holder, order);
        //显示订单号码
        holder.orderNumText.setText(order.getOrderCode());
        //显示套餐或商品
        List<Goods> goodsList = order.getGoods();
        // With a null or empty goods list neither layout's visibility is changed, so a reused row
        // keeps the previous order's goods.
        if (goodsList != null && goodsList.size() > 0) {
            //单个商品时不用RecyclerView
            if (goodsList.size() == 1) {
                holder.singleGoodsLayout.setVisibility(View.VISIBLE);
                holder.goodsListContainer.setVisibility(View.GONE);
                Goods goods = goodsList.get(0);
                if (goods != null) {
                    holder.goodsNameText.setText(goods.getName());
                    Glide.with(context).load(goods.getImageUrl()).into(holder.logoImage);
                    holder.detailText.setText(PropertyUtils.joinSingleSelectValueA(goods.getProperties()));
                    // Shows the count after an x; for example, a count of 3 gives "x3".
                    holder.sumNumText.setText(String.valueOf("x" + goods.getCount()));
                }
            } else {
                holder.singleGoodsLayout.setVisibility(View.GONE);
                holder.goodsListContainer.setVisibility(View.VISIBLE);

                // Orders with two or more goods get a fresh horizontal LinearLayoutManager and a
                // fresh RechargeGoodsAdapter on each bind.
                LinearLayoutManager goodsLayoutManager = new LinearLayoutManager(context);
                goodsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.goodsRecycler.setLayoutManager(goodsLayoutManager);
                RechargeGoodsAdapter goodsAdapter = new RechargeGoodsAdapter(this,context, R.layout.item_order_goods, goodsList);
                holder.goodsRecycler.setAdapter(goodsAdapter);
                // The overlay view catches taps above the goods list and reports them as an order
                // click.
                holder.recyclerClickArea.setOnClickListener(new OrderGoodsClickListener(this,order));
            }
        }
        return aConvertView;
    }

    /**
     * 回调接口
     */
    public interface OnOrderActionListener {
        /**
         * Called by PayOrderClickListener while the payment window is open.
         */
        void onPayOrder(Order order);

        void onOrderInfo(Order order);

        /**
         * Called for taps on the whole row and on the goods-list overlay.
         */
        void onOrderClick(Order order);

        /**
         * Receives the order's goods list from BuyAgainClickListener.
         */
        void onGoodsClick(List<Goods> goodsList);
    }

    /**
     * 回调接口
     */
    public interface OnOrderItemClickListener {
        void onItemClick(int position);
    }
}
