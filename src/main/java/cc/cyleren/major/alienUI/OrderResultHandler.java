/*
 * Handles the result of an order request. It hides loading, and on code 1 it stores the order
 * code. A subscription is then paid through submitPayment on the GOOGLE platform. Other goods get
 * OrderFields for one unit, and PayActivity opens with the saved pay way. Other codes show a
 * toast, the relogin screen or an error message. Afterwards the handler builds a GenerateOrder map
 * with status, message and prices, sends it to trackEvent, and also reports the order through
 * trackGenerateOrder.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.user.ReLoginActivity;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.Fields;
import cc.cyleren.major.entity.OrderFields;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求下单结果回调：拿到订单信息后发起支付
 */
class OrderResultHandler implements Handler.Callback {
    final AlienVipActivity activity;

    OrderResultHandler(AlienVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.showLoading(false);
        switch (msg.what) {
            case 1:
                // msg.obj can be null even on success. orderCode is replaced only when obj is
                // present, so an earlier code is kept otherwise.
                Fields orderFields = (Fields) msg.obj;
                Logger.info(activity.TAG, "订单信息：" + msg.obj);
                if (orderFields != null) {
                    activity.orderCode = orderFields.getOrderCode();
                }
                if (activity.isSubscription) {
                    // Subscriptions always use GOOGLE. The platform is stored on the activity and
                    // passed to submitPayment together with orderFields, which may be null.
                    activity.payPlatform = "GOOGLE";
                    Logger.info(activity.TAG, "orderInfo:" + msg.obj);
                    activity.submitPayment(activity.payPlatform, orderFields);
                } else {
                    // Returning here skips both tracking calls below, so a missing selection
                    // records no order event.
                    if (activity.selectedGoods == null) {
                        return true;
                    }
                    Fields tempFields = (Fields) msg.obj;
                    OrderFields vipFields = new OrderFields(tempFields);
                    // The name gets a quantity suffix. For example, goods named Gold becomes
                    // Gold*1, which matches the goods count of 1 set next.
                    String goodsName = activity.selectedGoods.getName() + "*" + 1;
                    vipFields.setGoodsName(String.valueOf(goodsName));
                    vipFields.setGoodsCount(1);
                    vipFields.setDiscountWay(0);
                    vipFields.setGoodsCode(activity.selectedGoods.getGoodsCode());

                    // The pay way comes from the buy_vip_select_way preference and is an empty
                    // string when unset.
                    String payWay = VpnUtils.getStringPref(activity, "buy_vip_select_way", "");
                    // 跳转到对应的支付Activity
                    PayActivity.start(activity, payWay, "AlienVIP", vipFields);
                }
                break;
            case 4097:
                ToastUtils.showShortToast(activity, activity.getString(R.string.common_bad_net));
                break;
            // Code 8193 shows nothing, but it still reaches the tracking below with status 0.
            case 8193:
                break;
            case -5:
                ReLoginActivity.start(activity);
                break;
            // Other codes expect msg.obj to hold the error text as a String.
            default:
                // 错误提示
                VpnUtils.showErrorMessage(activity, (String) msg.obj);
                break;
        }
        // Success records status 1 and the order code when present. Failure records status 0 with
        // the message text, which becomes "null" when obj is null.
        Map<String, Object> stringObjectMap = new HashMap<>(16);
        String orderCode = "";
        if (msg.what == 1) {
            stringObjectMap.put("status", 1);
            stringObjectMap.put("msg", "");
            Fields fields = (Fields) msg.obj;
            if (fields != null && null != fields.getOrderCode()) {
                orderCode = fields.getOrderCode();
                stringObjectMap.put("order_code", fields.getOrderCode());
            }
        } else {
            stringObjectMap.put("status", 0);
            stringObjectMap.put("msg", String.valueOf(msg.obj));
        }
        try {
            if (activity.selectedGoods != null) {
                // Price is parsed from the first SKU's discount price; "9.99" gives 9.99 for both
                // goods_price and pay_price. A null list, a null first SKU or unparseable text
                // keeps it at 0. An empty list throws from get(0) into the outer catch, and no
                // GenerateOrder event is sent.
                double price = 0;
                if (activity.selectedGoods.getSkues() != null && activity.selectedGoods.getSkues().get(0) != null) {
                    try {
                        price = Double.valueOf(activity.selectedGoods.getSkues().get(0).getDiscountPrice());
                    } catch (Exception e) {
                    }
                }
                // The discount fields are fixed at 0 and the quantity at 1, matching the
                // single-unit order built above.
                stringObjectMap.put("discount_price", 0);
                stringObjectMap.put("discount_way", 0);
                stringObjectMap.put("goods_quantity", 1);
                stringObjectMap.put("goods_price", price);
                stringObjectMap.put("pay_price", price);
            }
            activity.trackEvent("GenerateOrder", stringObjectMap);
        } catch (Exception e) {
            Logger.info(activity.TAG, "pre data err");
        }
        // 下单信息跟踪
        activity.trackGenerateOrder(msg.what,
                msg.what == 1 ? "" : (String) msg.obj, orderCode);
        return true;
    }
}
