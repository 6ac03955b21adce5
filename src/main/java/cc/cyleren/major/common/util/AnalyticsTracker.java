/*
 * Sends app analytics to three backends: SensorsData gets events, super properties and user
 * profiles, AppsFlyer gets registration, purchase and the user id, and Firebase gets an ecommerce
 * purchase. Map-based helpers such as trackSpeedinAd and trackMessageOpened build a property map
 * and hand it to trackSensorEvent, which copies it into a JSONObject before tracking.
 * updateUserProfile first refreshes the super properties, then logs the user in, then sets profile
 * fields gathered from DeviceInfo and UserSession. Every method is static and keeps no state of
 * its own, and each SDK instance is fetched per call.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cc.cyleren.major.entity.VpnLineName;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    /**
     * These strings are event names passed as the event argument of trackSensorEvent. The backend
     * records the string value, so changing a value reports under a new name, while the Java
     * constant name can change freely.
     */
    public static final String NETWORK_PROBE_TASK = "NetworkProbeTask"; //网络质量探测任务
    public static final String AUTOMATIC_DETECTION_NETWORK = "AutomaticDetectionNetwork"; //自动探测网络
    public static final String START_CONNECT_VPN = "StartConnectVPN"; //开始连接vpn
    public static final String END_CONNECT_VPN = "EndConnectVPN"; //结束连接vpn
    public static final String VIP_EVENT = "VIP"; //会员
    public static final String REVIEW_POPUP = "ReviewPopup"; //评论弹窗
    public static final String FAIL_REQUEST_LINE = "FailRequestLine"; //请求线路失败
    public static final String CANCEL_ORDER = "CancelOrder";
    public static final String APP_MSG_OPENED = "AppMsgOpened"; //用户打开推送的消息
    public static final String DAIL_TEST = "DailTest";
    public static final String API_REQUEST = "ApiRequest";
    public static final String VIP_GENERATE_ORDER = "VIPGenerateOrder"; //生成VIP订单
    public static final String VIP_CONFIRM_PAYMENT = "VIPConfirmPayment";
    public static final String ENTER_PAYMENT_PAGE = "EnterPaymentPage";
    public static final String RECHARGE_GOODS_PAGE = "RechargeGoodsPage";
    public static final String RECHARGE_GENERATE_ORDER = "RechargeGenerateOrder";//生成充值订单
    public static final String RECHARGE_CANCEL_ORDER = "RechargeCancelOrder";
    public static final String OPERATE_RULES = "OperateRules";
    public static final String ADD_TO_CART = "AddToCart";   //添加购物车
    public static final String GENERATE_ORDER = "GenerateOrder";
    public static final String GENERATE_ORDER_DETAIL = "GenerateOrderDetail";
    public static final String CONFIRM_PAYMENT = "ConfirmPayment";
    public static final String CHECKIN_DURATION = "CheckinDuration"; //打卡时长
    public static final String REMOVE_FROM_CART = "RemoveFromCart";
    /**
     * The leading dollar sign is part of the event name and must be kept.
     */
    public static final String APP_VIEW_SCREEN = "$AppViewScreen"; //app 页面停留时长
    public static final String CUSTOMIZED_CLICK = "CustomizedClick"; //点击定制线路
    public static final String FAIL_DOWNLOAD_RULES_FILE = "FailDownloadRulesFile"; //下载规则文件失败
    public static final String MALL_PAGE = "MALL"; //商城
    public static final String AD_DURATION = "AdDuration"; //广告停留时长
    public static final String SPEEDIN_AD = "SpeedinAd"; //点击广告

    /** 商品详情页浏览量 */
    public static final String BUY_GOODS_DETAIL ="BuyGoodsDetail";


    /**
     * Returns the name of the first entry whose language is zh_cn, compared ignoring case, so for
     * entries [en: Tokyo, ZH_CN: X] it returns X. A null or empty list, or no matching entry,
     * gives an empty string.
     */
    public static String getChineseName(List<VpnLineName> vpnLineNames){
        if(vpnLineNames ==null || vpnLineNames.size() ==0){
            return "";
        }
        for(VpnLineName lineName: vpnLineNames){
            // Null entries and entries without a language are skipped, and the search goes on.
            if(lineName ==null || lineName.getLanguage() ==null){
                continue;
            }
            if(lineName.getLanguage().equalsIgnoreCase("zh_cn")){
                return lineName.getName();
            }
        }
        return "";
    }

    /**
     * 注册神策通用参数
     */

    public static void registerSensorSuperProperties(Context context){
        try {

            JSONObject properties = new JSONObject();
            // The Sensors SDK attaches super properties to each event tracked after registration,
            // so these values stay as they were at this call until it is made again.
            properties.put("is_vip", UserSession.getInstance().getMembershipState(context));
            properties.put("iso_code", DeviceInfo.getSimCountryIsoSafe(context));
            properties.put("edition", "MAJOR");
             SensorsDataAPI.sharedInstance(context).registerSuperProperties(properties);
            Logger.info(TAG,"sensor registerSuperProperties");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackRegistration(Context context) {
        // Sends the AppsFlyer registration event with an empty value map.
        AppsFlyerLib.getInstance().trackEvent(context,"af_complete_registration", new HashMap<String, Object>(1));
    }

    public static void trackSensorEvent(Context context, String event, Map<String, Object> values) {
        // Any null argument drops the event silently instead of throwing.
        if (context == null || event == null || values == null) {
            return;
        }

        JSONObject properties = new JSONObject();
        try {
            // Each map entry is copied as is. If a put throws JSONException, for example for a NaN
            // or infinite double, nothing is tracked and only a log line is written.
            for (String key : values.keySet()) {
                properties.put(key, values.get(key));
            }
            Logger.info(TAG,"sensor Data:" + properties.toString());
            SensorsDataAPI.sharedInstance(context).track(event,properties);
        } catch (JSONException e) {
            Logger.info(TAG, "sensor 数据错误");
        }

    }

    public static void trackSpeedinAd(Context context, String pageTitle, String pageUrl, String position) {
        // Null page values still go into the map; only a null context stops the event, inside
        // trackSensorEvent.
        Map<String, Object> param =new HashMap<>();
        param.put("page_title",pageTitle);
        param.put("page_url",pageUrl);
        param.put("page_position",position);
        trackSensorEvent(context,SPEEDIN_AD,param);
    }

    public static void updateUserProfile(Context context, long userId) {
        // Refreshes the super properties first, so events sent after login carry the current
        // membership state and country.
        registerSensorSuperProperties(context);
        // Only positive ids log in. A zero or negative id leaves the current identity unchanged,
        // while the profile below is still set.
        if(userId > 0)
            SensorsDataAPI.sharedInstance(context).login(String.valueOf(userId));

        try {
            JSONObject properties = new JSONObject();
            properties.put("iso_code", DeviceInfo.getSimCountryIsoSafe(context));
            properties.put("operator", DeviceInfo.getSimOperatorNameOrEmpty(context));
            properties.put("$app_version", DeviceInfo.getVersionName(context));
            // The channel code comes from the manifest meta-data UMENG_CHANNEL, with a fixed
            // default when that entry is absent.
            properties.put("promo_platform_code", AppUtils.getMetaDataString(context,"UMENG_CHANNEL","100000000"));
            properties.put("msg_on", DeviceInfo.areNotificationsEnabled(context));
            properties.put("mac", DeviceInfo.getMacAddress(context));
            String username= UserSession.getInstance().getUserName(context);
            // The display name is only added when it is non-empty, so an empty session name is not
            // sent.
            if(!TextUtils.isEmpty(username))
                properties.put("$name" , username);
            Logger.info(TAG,"profile:" + properties.toString());
            SensorsDataAPI.sharedInstance(context).profileSet(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackMessageOpened(Context context,String msgTitle, String msgContent, String msgSource){
        Map<String, Object> value = new HashMap<>();
        value.put("msg_title",msgTitle);
        value.put("msg_content",msgContent);
        value.put("msg_source",msgSource);
        // Stamps the open at call time, formatted by TimeUtils, rather than at the time the
        // message was sent.
        value.put("msg_time", TimeUtils.formatDateTimeMillis(System.currentTimeMillis()));
        AnalyticsTracker.trackSensorEvent(context,AnalyticsTracker.APP_MSG_OPENED,value);
    }

    public static void trackPurchase(Context context, String type, double revenue, String currency){
        Map<String, Object> eventValue = new HashMap<>(3);
        // Keys use AppsFlyer's af_-prefixed names, and the revenue goes in as a double together
        // with its currency code.
        eventValue.put("af_content_type", type);
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency",currency);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
    }

    public static void identifyAppsFlyerUser(Context context){
        // Only a logged-in user gets a customer id, which is the numeric user id written as a
        // decimal string.
        if (UserSession.getInstance().isLoggedIn(context))
            AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(UserSession.getInstance().getUserId(context)));
    }

    /**
     * Logs a Firebase ecommerce_purchase event with the price as value, plus the payment platform,
     * order code and coupon. The FirebaseAnalytics instance must not be null, and null strings go
     * into the bundle as they are.
     */
    public static void logEcommercePurchase(FirebaseAnalytics mFirebaseAnalytics, double price, String currency, String payPlatform, String orderCode, String coupon){
        Bundle params = new Bundle();
        params.putDouble("value",price);
        params.putString("currency",currency);

        params.putString("pay_platform",payPlatform);
        params.putString("order_code",orderCode);
        params.putString("coupon",coupon);

        mFirebaseAnalytics.logEvent("ecommerce_purchase",params);
    }
}
