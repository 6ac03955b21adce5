/*
 * Runs the VIP purchase flow against the service: loading goods and pay resources, placing and
 * cancelling orders, and submitting payment proof for verification. Callers learn results through
 * a Handler whose Message.what is the service status or a local code when nothing came back. When
 * verification gets no reply or status -5, submitVerify stores the proof as a VerifyParams record;
 * verifyPendingOrders and verifyOrderAsync later resend it through requestVerify, then report the
 * purchase and delete the record. The load, pending and async methods hand work to ThreadPool,
 * while submitVerify, cancelOrder and placeOrder call the service on the calling thread.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.database.DbUtils;
import cc.cyleren.major.entity.Goods;
import cc.cyleren.major.entity.GoodsForReq;
import cc.cyleren.major.entity.Order;
import cc.cyleren.major.entity.OrderFields;
import cc.cyleren.major.entity.PayDynData;
import cc.cyleren.major.entity.Property;
import cc.cyleren.major.entity.RepMsg;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.VerifyData;
import cc.cyleren.major.entity.VerifyParams;
import cc.cyleren.major.network.ServiceRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipOrderManager {

    /**
     * Tag shared by the helper tasks in this package for their log lines.
     */
    static final String TAG = "VipOrderManager";

    /**
     * Rebuilds a verification request from a stored VerifyParams record and sends it to the
     * pay-verify endpoint, returning the raw reply or null. Both retry tasks treat any reply
     * except status -5 as settled.
     */
    public static ServiceData requestVerify(Context context, VerifyParams params) {
        VerifyData verifyData = new VerifyData();
        {
            verifyData.setSign(params.getSign());
            verifyData.setPaypalId(params.getPaypalId());
            // The proof submitVerify kept in verification: Alipay's result map as JSON, Stripe's token.
            if ("ALIPAY".equalsIgnoreCase(params.getPayPlatform()) || "ALIPAY_GLOBAL".equalsIgnoreCase(params.getPayPlatform())) {
                verifyData.setVerification(JsonUtils.parseMap(params.getVerification()));
            } else if ("STRIPE".equalsIgnoreCase(params.getPayPlatform())) {
                verifyData.setToken(params.getVerification());
            }

            // For Google payments the signature fields come from the decrypted extra when it
            // parses as PayDynData.
            if ("GOOGLE".equalsIgnoreCase(params.getPayPlatform())) {
                PayDynData payDynData =
                        null;

                String extraData = params.getExtra();
                if (!TextUtils.isEmpty(extraData)) {
                    extraData = VpnUtils.decryptString(extraData, false);

                    if (!TextUtils.isEmpty(extraData)) {
                        payDynData =
                                JsonUtils.fromJson(extraData, PayDynData.class);
                    }
                }

                if ("GOOGLE".equalsIgnoreCase(params.getPayPlatform())) {
                    if (payDynData != null) {
                        verifyData.setPayAccount(payDynData.getPayAccount());
                        verifyData.setSignData(payDynData.getSignData());
                        verifyData.setSignature(payDynData.getSignature());
                    } else {
                        // Without a usable extra, the stored sign becomes the signature and the
                        // stored verification text the sign data.
                        verifyData.setSignature(params.getSign());
                        verifyData.setSignData(params.getVerification());
                    }
                }
            }
        }

        Map<String, Object> reqData = new HashMap<>(16);

        {
            verifyData.setEdition("MAJOR");

            reqData.put("verifyData", verifyData);
            reqData.put("userId", UserSession.getInstance().getUserId(context));
            reqData.put("token", UserSession.getInstance().getToken(context));
            reqData.put("payPlatform", params.getPayPlatform());
            reqData.put("orderId", params.getOrderId());
            reqData.put("orderCode", params.getOrderCode());
            reqData.put("time", TimeUtils.currentCompactTimestamp());
            reqData.put("lang", VpnUtils.getLanguageTag(context));
        }

        ServiceData data = new ServiceRequester().requestServiceData(context, ServicePath.UrlTypeEnum.PayVerify,
                reqData);

        return data;
    }


    /**
     * Sends a purchase event built from the decrypted extra, so it works for records saved by
     * submitVerify; a null record, missing extra, empty currency or non-positive sale price sends
     * nothing.
     */
    static void reportPurchase(Context context, VerifyParams params) {
        if (params == null) {
            return;
        }

        String category = params.getCategory();
        String extraData = params.getExtra();
        PayDynData payDynData = null;

        if (!TextUtils.isEmpty(extraData)) {
            extraData = VpnUtils.decryptString(extraData, false);

            if (!TextUtils.isEmpty(extraData)) {
                payDynData =
                        JsonUtils.fromJson(extraData, PayDynData.class);
            }
        }

        if (payDynData != null
                && !TextUtils.isEmpty(payDynData.getCurrency()) && payDynData.getSalePrice() > 0) {
            AnalyticsTracker.trackPurchase(
                    context, category, payDynData.getSalePrice(), payDynData.getCurrency());
        }
    }

    /**
     * Sends payment proof for a just-paid order, tells the handler the result, and keeps the proof
     * locally when the service cannot confirm it yet. For example a reply with status -5 reaches
     * the handler as what -5 and also saves a VerifyParams record that verifyPendingOrders later
     * retries.
     */
    public static void submitVerify(final Context context, final VerifyData verifyData, final OrderFields orderFields,
                                    String payPlatform, Handler handler, String category, double salePrice, String currency) {
        // The caller's VerifyData object itself is changed to carry the edition.
        verifyData.setEdition("MAJOR");

        Map<String, Object> reqData = new HashMap<>(16);

        {
            reqData.put("userId", UserSession.getInstance().getUserId(context));
            reqData.put("token", UserSession.getInstance().getToken(context));
            reqData.put("payPlatform", payPlatform);
            reqData.put("orderId", orderFields.getOrderId());
            reqData.put("orderCode", orderFields.getOrderCode());
            reqData.put("verifyData", verifyData);
            reqData.put("time", TimeUtils.currentCompactTimestamp());
            reqData.put("lang", VpnUtils.getLanguageTag(context));
        }

        ServiceData data = new ServiceRequester().requestServiceData(context, ServicePath.UrlTypeEnum.PayVerify,
                reqData);

        if (handler != null) {
            Message msg = handler.obtainMessage();
            if (data != null) {
                // The handler gets the service status as what and its message as obj.
                msg.what = data.getStatus();
                msg.obj = data.getMsg();

                // Only status 1 counts as a purchase for tracking, keyed by the pay platform
                // rather than the category.
                if (data.getStatus() == 1) {
                    AnalyticsTracker.trackPurchase(context, payPlatform, salePrice, currency);
                }
            } else {
                // 257 is the local code for no reply at all.
                msg.what = 257;
            }

            handler.sendMessage(msg);
        }

        // No reply or status -5 means the proof is kept for a later retry; any other status,
        // failures included, stores nothing.
        if (data == null
                || data.getStatus() == -5) {
            // Records are stored only for a user id above 0, since retries look them up by user.
            if (UserSession.getInstance().getUserId(context) > 0) {
                VerifyParams params = new VerifyParams();
                {
                    params.setUserId(UserSession.getInstance().getUserId(context));
                    params.setOrderId(orderFields.getOrderId());
                    params.setOrderCode(orderFields.getOrderCode());
                    params.setPayPlatform(payPlatform);
                    params.setPaypalId(verifyData.getPaypalId());
                    params.setSign(verifyData.getSign());
                    // A verification map, when set, is saved as JSON and wins over the token;
                    // otherwise the token is saved.
                    params.setVerification(verifyData.getVerification() != null
                            ? JsonUtils.toJson(verifyData.getVerification()) : verifyData.getToken());
                    params.setCategory(category);

                    // Price and currency go in the extra so reportPurchase can track the purchase
                    // after a later accepted retry.
                    PayDynData payDynData =
                            new PayDynData();
                    {
                        payDynData.setSalePrice(salePrice);
                        payDynData.setCurrency(currency);

                        // Google's signature, sign data and pay account also go in the extra,
                        // because requestVerify reads them back from it.
                        if ("GOOGLE".equalsIgnoreCase(payPlatform)) {
                            payDynData.setSignature(verifyData.getSignature());
                            payDynData.setSignData(verifyData.getSignData());
                            payDynData.setPayAccount(verifyData.getPayAccount());
                        }
                    }
                    // The extra is stored encrypted; requestVerify and reportPurchase decrypt it
                    // with the same false flag.
                    params.setExtra(VpnUtils.encryptString(JsonUtils.toJson(payDynData), false));

                    new DbUtils(context, AppConstants.DB_PATH_FORMAT).saveVerifyParams(params);
                }
            }
        }
    }

    /**
     * Loads one page of goods for a category through the raw service call and caches a non-empty
     * list as JSON with the fetch time in preferences; an empty or failed reply leaves the old
     * cache as is.
     */
    static void fetchVipGoods(long categoryId, int page, Context context) {
        Map<String, Object> reqData1 = new HashMap<>();
        {
            reqData1.put("page", page);
            // Goods pages hold 30 entries, unlike the 10-entry category list.
            reqData1.put("pageSize", 30);
            reqData1.put("categoryId", categoryId);
            reqData1.put("time", TimeUtils.currentCompactTimestamp());
        }
        ServiceData data2 = new ServiceRequester().requestServiceDataRaw(
                context,
                ServicePath.UrlTypeEnum.GoodsList, reqData1);

        if (data2 != null && data2.getStatus() == 1) {
            if (data2.getFields() != null
                    && data2.getFields().getGoods() != null) {
                //获取集合变量返回参数
                List<Goods> goods = data2.getFields().getGoods();
                Logger.info(VipOrderManager.TAG, "goods:" + goods);

                if (goods != null && goods.size() > 0) {
                    //拉取vip商品array成功
                    Logger.info(VipOrderManager.TAG, "请求vip商品成功");
                    VpnUtils.putStringPref(context,
                            "local_vip_goods", JsonUtils.toJson(goods));
                    VpnUtils.putLongPref(context,
                            "last_time_local_vip_goods", System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Asks the service to cancel an order and reports to the handler, if any, the status and
     * message, or 4097 when there is no reply.
     */
    public static void cancelOrder(Context context, Order order, Handler handler) {
        Logger.info(VipOrderManager.TAG, "req cancel:");
        Map<String, Object> reqData = new HashMap<>();
        {
            reqData.put("userId", UserSession.getInstance().getUserId(context));
            reqData.put("token", UserSession.getInstance().getToken(context));
            reqData.put("orderId", String.valueOf(order.getOrderId()));
            reqData.put("time", TimeUtils.currentCompactTimestamp());
            reqData.put("lang", VpnUtils.getLanguageTag(context));
        }

        ServiceData data = new ServiceRequester().requestServiceData(
                context,
                ServicePath.UrlTypeEnum.OrderCancel, reqData);

        if (handler != null) {
            Message msg = handler.obtainMessage();
            if (data != null) {
                msg.what = data.getStatus();
                msg.obj = data.getMsg();
            } else {
                msg.what = 4097;
            }

            handler.sendMessage(msg);
        }
    }

    //验证本地数据库未验证订单
    public static void verifyPendingOrders(Context context, long userId) {
        // User id 0 passes this check; only negative ids are rejected.
        if (context == null || userId < 0) {
            return;
        }

        final DbUtils orderDao = new DbUtils(context, AppConstants.DB_PATH_FORMAT);
        final List<VerifyParams> paramsList = orderDao.getVerifyParamsByUser(userId);
        // Created on the calling thread, which needs a Looper; every message this one handler
        // gets, from any task, triggers the user-info refresh broadcast.
        final Handler handler = new Handler(new UserInfoRefreshCallback(context));

        Logger.info(VipOrderManager.TAG, "这个用户需要验签的订单：" + paramsList);

        if (paramsList != null && paramsList.size() > 0) {
            for (final VerifyParams p : paramsList) {
                // Each pending record is verified on its own pool task, so several may run at once
                // and share orderDao.
                ThreadPool.execute(new VerifyOrderTask(context, p, orderDao, userId, handler));
            }
        }
    }

    public static void verifyOrderAsync(final Context context, final long userId, final long payId, final Handler handler) {
        // Without a handler there is no one to tell, so nothing is done.
        if (handler == null) {
            return;
        }

        // Invalid input is answered at once with 12291, the same code as a failed verify.
        if (context == null || userId <= 0 || payId <= 0) {
            handler.sendEmptyMessage(12291);
            return;
        }

        ThreadPool.execute(new VerifyAndReportTask(handler, context, userId, payId));
    }

    /**
     * Runs LoadVipCategoryTask on the pool, which ends in fetchVipGoods; the caller gets no
     * result.
     */
    public static void loadVipCategory(final int page, final Context context) {
        ThreadPool.execute(new LoadVipCategoryTask(context, page));
    }

    /**
     * Runs PayResourceTask on the pool; the caller gets no result.
     */
    public static void loadPayResource(Context context) {
        ThreadPool.execute(new PayResourceTask(context));
    }

    /**
     * Places a one-item order under the root category and reports to the handler: what 1 with the
     * order fields as obj, 258 when status 1 lacks fields, 4097 with no reply, else the service or
     * root-lookup status with its message.
     */
    private void placeOrder(Context context, Goods goods, Handler handler) {
        Message msg = handler.obtainMessage();

        RepMsg ret = new ServiceRequester().findRootCategory(context, "AlienVIP");
        Logger.info(VipOrderManager.TAG, "rootCategory:" + ret);

        if (ret.getState() != 1) {
            msg.what = ret.getState();
            msg.obj = ret.getStrA();
            handler.sendMessage(msg);
            return;
        }

        long pCatId = ret.getLongA();

        GoodsForReq good = new GoodsForReq();
        {
            good.setGoodsId(goods.getGoodsId());
            // Always a single unit of the one item.
            good.setCount(1);
            good.setCategoryId(goods.getCategoryId());

            if (goods.getProperties() != null
                    && goods.getProperties().size() > 0) {
                List<Long> propertyIds = new ArrayList<>();
                for (Property property : goods.getProperties()) {
                    propertyIds.add(property.getId());
                }
                good.setPropertyIds(propertyIds);
                // Property ids are sent both as a list and joined by UrlUtils.joinIds.
                good.setPropIds(UrlUtils.joinIds(propertyIds));
            }
        }

        List<GoodsForReq> goodsList =
                new ArrayList<>();
        {
            goodsList.add(good);
        }

        Map<String, Object> reqData = new HashMap<>();
        {
            reqData.put("userId", UserSession.getInstance().getUserId(context));
            reqData.put("token", UserSession.getInstance().getToken(context));
            reqData.put("avaiablePoint", 0);
            reqData.put("rootCategoryId", pCatId);
            reqData.put("remark", "");
            reqData.put("goods", goodsList);
        }

        ServiceData data = new ServiceRequester().requestServiceData(context, ServicePath.UrlTypeEnum.PlaceOrder,
                reqData);
        if (data != null) {
            if (data.getStatus() == 1) {

                if (data.getFields() != null) {
                    msg.what = 1;
                    msg.obj = data.getFields();
                } else {
                    msg.what = 258;
                }
            } else {
                msg.what = data.getStatus();
                msg.obj = data.getMsg();
            }
        } else {
            msg.what = 4097;
        }

        handler.sendMessage(msg);
    }


}
