/*
 * Holds every value that any endpoint may return in its reply, grouped by the comments below. Each
 * field is private with only a getter, so values are set from outside the class. Whatever a reply
 * leaves out keeps Java's default: null for strings, lists and objects, 0 for numbers and false
 * for flags. A list getter can therefore return null and must be checked before iterating.
 */
package cc.cyleren.major.entity;

import com.net.test.entity.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * The "fields" payload of a ServiceData reply. Each endpoint fills only its own part: account and
 * token, authority, client config, check-in, pay resource, orders and pay orders, categories and
 * goods, lines and groups, probe tasks, bound accounts, coupons, messages and the update url.
 */
public class Fields {

    // 账号
    private String token;

    /**
     * A long, while GooglePayExtra.setUserId takes a String, so the id must be turned into text
     * before it goes there.
     */
    private long userId;

    private boolean vip;

    private long vipEndTime;

    private int loginType;

    private String openId;

    // 通道权限
    private String authKey;

    private long flowLimit;

    private long flowCurrent;

    // 客户端配置
    private String customServiceQQGroup;

    private String customServiceQQGroupKey;

    private String customServiceQQ;

    /**
     * One string for all platforms, not a list; this class does not split it.
     */
    private String payPlatforms;

    private String domain;

    private String openVPNProbeUrl;

    /**
     * The getter keeps the exact name, getAF_MAJOR, underscore included.
     */
    private int AF_MAJOR;

    // 签到
    private int continuousCheckins;

    private int awardCheckins;

    // 支付资源
    private String googlePublicKey;

    private String clientId;

    private String publishKey;

    private String appId;

    // 订单
    private long orderId;

    private String orderCode;

    private String payPlatform;

    private String preferential;

    /**
     * Text, unlike the double taken by EventParams.setSalePrice, so it has to be parsed before
     * being put there.
     */
    private String salePrice;

    private String currencyName;

    private String brokage;

    /**
     * Declared and returned as ArrayList rather than List, unlike every other list here, so
     * changing its type changes what getShortage hands back.
     */
    private ArrayList<Long> shortage;

    /**
     * May arrive as a bare string or as an object; PayData holds both forms.
     */
    private PayData payData;

    private List<PayMeta> payMetadata;

    private List<Subscription> subscription;

    // 商品
    private long rootCategoryId;

    private List<Category> categorys;

    private List<Goods> goods;

    // 线路
    private List<VpnLine> lines;

    private List<GroupLine> groups;

    /**
     * Task comes from the com.net.test.entity package, not this one.
     */
    private List<Task> task;

    private List<Bound> bound;

    // 优惠券
    private List<Coupon> coupons;

    /**
     * A separate int beside the coupons list; it is not derived from that list's size here.
     */
    private int total;

    // 消息
    private List<MessageDetail> list;

    // 版本更新
    private String url;
    private String version;

    public int getAF_MAJOR() {
        return AF_MAJOR;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthKey() {
        return authKey;
    }

    public int getAwardCheckins() {
        return awardCheckins;
    }

    public List<Bound> getBound() {
        return bound;
    }

    public String getBrokage() {
        return brokage;
    }

    public List<Category> getCategorys() {
        return categorys;
    }

    public String getClientId() {
        return clientId;
    }

    public int getContinuousCheckins() {
        return continuousCheckins;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCustomServiceQQ() {
        return customServiceQQ;
    }

    public String getCustomServiceQQGroup() {
        return customServiceQQGroup;
    }

    public String getCustomServiceQQGroupKey() {
        return customServiceQQGroupKey;
    }

    public String getDomain() {
        return domain;
    }

    public long getFlowCurrent() {
        return flowCurrent;
    }

    public long getFlowLimit() {
        return flowLimit;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public String getGooglePublicKey() {
        return googlePublicKey;
    }

    public List<GroupLine> getGroups() {
        return groups;
    }

    public List<VpnLine> getLines() {
        return lines;
    }

    public List<MessageDetail> getList() {
        return list;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenVPNProbeUrl() {
        return openVPNProbeUrl;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public long getOrderId() {
        return orderId;
    }

    public PayData getPayData() {
        return payData;
    }

    public List<PayMeta> getPayMetadata() {
        return payMetadata;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public String getPayPlatforms() {
        return payPlatforms;
    }

    public String getPreferential() {
        return preferential;
    }

    public String getPublishKey() {
        return publishKey;
    }

    public long getRootCategoryId() {
        return rootCategoryId;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public ArrayList<Long> getShortage() {
        return shortage;
    }

    public List<Subscription> getSubscription() {
        return subscription;
    }

    public List<Task> getTask() {
        return task;
    }

    public String getToken() {
        return token;
    }

    public int getTotal() {
        return total;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public long getUserId() {
        return userId;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public boolean isVip() {
        return vip;
    }
}
