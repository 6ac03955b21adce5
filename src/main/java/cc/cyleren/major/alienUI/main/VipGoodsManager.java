/*
 * Holds the VIP goods list and splits it into subscription and in-app goods for the current
 * install channel. The constructor restores goods cached in preferences if they were saved within
 * the last day. requestVipGoods runs VipGoodsLoader on ThreadPool, which calls back into
 * fetchGoodsByCategory to download the list, cache it with a timestamp, sort it and reclassify it.
 * inAppGoods and subscriptionGoods are cleared and refilled in place, and the getters return those
 * same lists, so a caller holding one sees later reloads. Load results reach callers only as
 * handler messages.
 */
package cc.cyleren.major.alienUI.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.googlepayutil.GooglePayManager;
import cc.cyleren.major.entity.Fields;
import cc.cyleren.major.entity.Goods;
import cc.cyleren.major.entity.OrderClient;
import cc.cyleren.major.entity.OrderFields;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.Subscription;
import cc.cyleren.major.network.ServiceRequester;

import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipGoodsManager {
    private List<Goods> inAppGoods = new ArrayList<>();
    private double amount;
    private String cacheKey = "";
    private String cacheTag = "";
    private String currency;
    /**
     * Package-private so VipGoodsLoader can use it for requests and preferences.
     */
    Context context;
    private HashMap<String, Object> extras = new HashMap<>();
    private GooglePayManager googlePayHelper;
    private List<Goods> localGoods = new ArrayList<>();
    private double maxPrice;
    private double minPrice;
    private OrderClient orderClient;
    private OrderFields orderFields;
    private String payToken;
    private String productId;
    private List<Goods> subscriptionGoods = new ArrayList<>();
    /**
     * -1 means not yet resolved. VipGoodsLoader treats any value above 0 as known and sets it
     * after the first category lookup; it lives only in memory, so a new manager looks it up
     * again.
     */
    long vipCategoryId = -1;
    private String TAG = "VipDataInit";
    private final int MODE_IN_APP = 0;
    private final int MODE_SUBSCRIPTION = 1;
    private String locale = "";
    private String message = "";
    private Goods selectedGoods;
    private int selectedIndex = -1;
    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Returns the live list, which classifyGoods later clears and refills.
     */
    public List<Goods> getInAppGoods() {
        return this.inAppGoods;
    }

    public List<Goods> getSubscriptionGoods() {
        return this.subscriptionGoods;
    }

    public VipGoodsManager(Context context) {
        this.context = context;
        // Reads preferences and parses JSON on the constructing thread.
        loadLocalGoods();
    }

    private void loadLocalGoods() {
        // 86400000 ms is 24 hours: goods saved at time T are reused until T + 86400000. With no
        // timestamp stored the default 0 has long expired, so nothing is loaded.
        if (System.currentTimeMillis() <= VpnUtils.getLongPref(this.context, "last_time_local_vip_goods", 0L) + 86400000L) {
            String stringPref = VpnUtils.getStringPref(this.context, "local_vip_goods", "");
            if (!TextUtils.isEmpty(stringPref)) {
                List parseList = JsonUtils.parseList(stringPref, Goods[].class);
                // A failed parse or an empty list leaves the previous goods and their
                // classification unchanged.
                if (parseList != null && parseList.size() > 0) {
                    this.localGoods.clear();
                    this.localGoods.addAll(parseList);
                    logGoodsCodes();
                    classifyGoods(this.localGoods);
                }
            }
        }
    }

    private void logGoodsCodes() {
        if (this.localGoods.size() > 0) {
            for (Goods goods : this.localGoods) {
                if (!(goods == null || goods.getGoodsCode() == null)) {
                    Logger.info(this.TAG, "替换前 goods.setGoodsCode---->" + goods.getGoodsCode());
                    Logger.info(this.TAG, "替换后 goods.setGoodsCode---->" + goods.getGoodsCode());
                }
            }
        }
    }

    /**
     * Same as loadLocalGoods without the age check. Neither loader sorts, and the cache holds the
     * server's order because it is written before sorting.
     */
    public void reloadLocalGoods() {
        String stringPref = VpnUtils.getStringPref(this.context, "local_vip_goods", "");
        if (!TextUtils.isEmpty(stringPref)) {
            List parseList = JsonUtils.parseList(stringPref, Goods[].class);
            if (parseList != null && parseList.size() > 0) {
                this.localGoods.clear();
                this.localGoods.addAll(parseList);
                logGoodsCodes();
                classifyGoods(this.localGoods);
            }
        }
    }

    public void requestVipGoods(Handler handler) {
        // The network work runs on ThreadPool. Results arrive only as messages to the handler.
        ThreadPool.execute(new VipGoodsLoader(this, handler));
    }

    /**
     * Called from VipGoodsLoader on its thread; the request returns its result directly, and the
     * outcome goes to the handler as one message.
     */
    final void fetchGoodsByCategory(Handler handler, long categoryId) {
        Map<String, Object> params = new HashMap<>(16);
        params.put("page", 1);
        // Fetches page 1 with up to 30 goods of the given category.
        params.put("pageSize", 30);
        params.put("categoryId", categoryId);
        params.put("time", TimeUtils.currentCompactTimestamp());
        ServiceData serviceData = new ServiceRequester().requestServiceDataRaw(this.context, ServicePath.UrlTypeEnum.GoodsList, params);
        Message message = handler.obtainMessage();
        if (serviceData != null) {
            if (serviceData.getStatus() == 1) {
                Fields fields = serviceData.getFields();
                // Missing fields and a null or empty list both end with what = 12289 and no obj.
                if (fields == null || fields.getGoods() == null) {
                    message.what = 12289;
                } else {
                    List goods = fields.getGoods();
                    Logger.info(this.TAG, "goods:" + goods);
                    if (goods == null || goods.size() <= 0) {
                        message.what = 12289;
                    } else {
                        // Saving the time restarts the one-day window that loadLocalGoods checks.
                        VpnUtils.putStringPref(this.context, "local_vip_goods", JsonUtils.toJson(goods));
                        VpnUtils.putLongPref(this.context, "last_time_local_vip_goods", System.currentTimeMillis());
                        this.localGoods.clear();
                        this.localGoods.addAll(goods);
                        logGoodsCodes();
                        // Sorting uses the natural ordering of Goods and affects only the
                        // in-memory copy, not the saved JSON.
                        Collections.sort(this.localGoods);
                        classifyGoods(this.localGoods);
                        message.what = 1;
                    }
                }
            } else {
                // A non-1 status is passed through with the server message in obj.
                message.what = serviceData.getStatus();
                message.obj = serviceData.getMsg();
            }
            handler.sendMessage(message);
            return;
        }
        // A null response is reported as 4097.
        message.what = 4097;
        handler.sendMessage(message);
    }

    private void classifyGoods(List<Goods> list) {
        // A null or empty list returns before clearing, so the previous split remains.
        if (list != null && list.size() > 0) {
            this.subscriptionGoods.clear();
            this.inAppGoods.clear();
            for (Goods goods : list) {
                // On Google Play only goods whose platform contains GOOGLE are kept. Elsewhere a
                // platform containing GOOGLE is dropped only if its length is at most 6, which
                // means it is exactly "GOOGLE", so a longer string that contains it is kept. In
                // both cases, a goods code containing "subscription" decides which list the goods
                // go to.
                if (isGooglePlayChannel(this.context)) {
                    if (goods.getPayPlatform().contains("GOOGLE")) {
                        if (goods.getGoodsCode().contains("subscription")) {
                            this.subscriptionGoods.add(goods);
                        } else {
                            this.inAppGoods.add(goods);
                        }
                    }
                } else if (!(goods.getPayPlatform().contains("GOOGLE") && goods.getPayPlatform().length() <= 6)) {
                    // Outside Google Play, goods sold only through Google are skipped
                    if (goods.getGoodsCode().contains("subscription")) {
                        this.subscriptionGoods.add(goods);
                    } else {
                        this.inAppGoods.add(goods);
                    }
                }
            }
        }
    }

    public boolean isGooglePlayChannel(Context context) {
        // The channel comes from the Umeng AnalyticsConfig. Null or empty gives false, and the
        // comparison ignores case, so "GooglePlay" also matches.
        String channel = AnalyticsConfig.getChannel(context);
        Logger.info(this.TAG, "channelName ----> " + channel);
        if (channel == null || channel.length() <= 0) {
            return false;
        }
        return channel.equalsIgnoreCase("googleplay");
    }
}
