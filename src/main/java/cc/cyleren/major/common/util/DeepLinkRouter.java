package cc.cyleren.major.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cc.cyleren.major.alienUI.AlienVipActivity;
import cc.cyleren.major.alienUI.AlienWebActivity;
import cc.cyleren.major.alienUI.SettingsActivity;
import cc.cyleren.major.alienUI.intelligentmodel.EditAccelerateAppsAty;
import cc.cyleren.major.alienUI.intelligentmodel.IntelligentModelMainAty;
import cc.cyleren.major.alienUI.main.AlienMainActivity;
import cc.cyleren.major.alienUI.mytickets.MyTicketsActivity;
import cc.cyleren.major.alienUI.user.AccountActivity;
import cc.cyleren.major.alienUI.user.AlienLogInActivity;
import cc.cyleren.major.alienUI.user.ChangeMailActivity;
import cc.cyleren.major.alienUI.user.ChangePasswordActivity;
import cc.cyleren.major.alienUI.user.RegisterActivity;

import com.umeng.message.entity.UMessage;
import com.evtatix.ad.entity.AdsSdkContent;

import java.util.Map;

public class DeepLinkRouter {

    private static final String TAG = "G";
    /**
     * Key under which startActivityWithPoint stores the matched link in the launched intent.
     */
    public static final String EXTRA_MESSAGE_INFO = "MessageInfo";

    /**
     * SHOP_URL, FIND_URL, COLLECT_URL, CART_URL, ALL_CATEGORY_URL and MY_ORDER_URL are compared
     * with equalsIgnoreCase, so they match in any letter case but not with a query or trailing
     * text.
     */
    private static final String SHOP_URL = "cyleren://shop";
    private static final String FIND_URL = "cyleren://find";
    private static final String COLLECT_URL = "cyleren://collect";
    private static final String CART_URL = "cyleren://cart";
    private static final String ALL_CATEGORY_URL = "cyleren://allCategory";
    public static final String TAG_URL = "cyleren://tag";
    public static final String CATEGORY_URL_PREFIX = "cyleren://category?";
    public static final String GOODS_DETAIL_URL = "cyleren://goodsdetail";
    private static final String MY_ORDER_URL = "cyleren://myOrder";
    private static final String ORDER_DETAIL_URL_PREFIX = "cyleren://orderdetail?";
    // 在浏览器中打开URL
    public static final String BROWSER_URL_PREFIX = "cyleren://browser?";

    /**
     * handleAdClick uses this prefix to send an ad link through in-app routing before testing it
     * as a web address.
     */
    private static final String APP_SCHEME_PREFIX = "cyleren://";
    /**
     * Plain substring test, so it also matches https links and any link with "http" anywhere in
     * it.
     */
    private static final String HTTP_SCHEME = "http";

    /**
     * 处理点击友盟消息的动作
     */
    public static void handleUmengMessage(Context context, UMessage msg) {
        Logger.info(TAG,"处理msg"+msg);
        if (context == null || msg == null) {
            return;
        }
        // Tracker
        AnalyticsTracker.trackMessageOpened(context, msg.title, msg.text, "umeng");
        if (msg.getRaw() != null) {
            Logger.info(TAG, "消息内容：" + msg.getRaw().toString());
        }
        Map<String, String> extraInfo = msg.extra;
        Logger.info(TAG, "extra:" + extraInfo);
        // Only the "url" entry of the extras is routed; a message without it is tracked but opens
        // nothing.
        if (extraInfo != null && extraInfo.containsKey("url")) {
            String url = extraInfo.get("url");
            Logger.info(TAG,"url:" + url);
            openUrl(context,url);
        }
    }

    /**
     * 跳转到浏览器，打开指定URL
     * @param context
     * @param url
     */
    private static void openInBrowser(Context context, String url) {
        if (url == null) {
            return;
        }
        // Failures from parsing or launching, such as no app being able to view the address, are
        // caught and dropped.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    /**
     * 处理通过在浏览器打开URL的动作
     * @param context
     * @param url
     */
    private static void openBrowserUrl(Context context, String url) {
        String u = url.replaceAll("[\"\']", "");
        int index = u.indexOf("=");
        if (index > 0 && index < u.length()) {
            u = u.substring(index + 1);
        }
        Logger.info(TAG,"0u:"+u);
        openInBrowser(context, u);
    }

    /**
     * Opens the target screen for a logged-in session; otherwise opens the login screen with the
     * link under the "point" extra, a different key from the EXTRA_MESSAGE_INFO used on the
     * logged-in path.
     */
    private static void launchOrRequireLogin (
            Context context,
            String point,
            Class<? extends Activity> loginRequiredActivity) {
        if (UserSession.getInstance().isLoggedIn(context)) {
            startActivityWithPoint(context,point, loginRequiredActivity);
        } else {
            Intent intent = new Intent(context, AlienLogInActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("point", point);
            context.startActivity(intent);
        }
    }

    /**
     * 在应用内部打开页面
     *
     * @param context
     * @param url     url 链接地址
     */
    public static void openUrl(Context context, String url) {
        Logger.info("----->","跳转地址"+url);
        handleDeepLink(context, url, null);
    }

    /**
     * 处理应用内部跳转url的逻辑
     *
     * @param context
     * @param url     包含scheme的URL地址
     * @param title
     */
    public static void handleDeepLink(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 首页
        if ("cyleren://home".equalsIgnoreCase(url)){
            startActivityWithPoint(context, url, AlienMainActivity.class);
        }
        //智能静默
        else if ("cyleren://proxyMode".equalsIgnoreCase(url)){
            startActivityWithPoint(context,url, IntelligentModelMainAty.class);
        }
        //编辑应用
        else if ("cyleren://editAccelerationApp".equalsIgnoreCase(url)){
            startActivityWithPoint(context, url, EditAccelerateAppsAty.class);
        }
        // 商城，不处理
        else if (SHOP_URL.equalsIgnoreCase(url) ||
                "cyleren://video".equalsIgnoreCase(url) ||
                FIND_URL.equalsIgnoreCase(url) /*发现*/
                ) {
        }
        else if ("cyleren://myVip".equalsIgnoreCase(url)){//我的会员
            startActivityWithPoint(context, url, AlienVipActivity.class);
        }
        //设置
        else if ("cyleren://setting".equalsIgnoreCase(url)) {
            startActivityWithPoint(context, url, SettingsActivity.class);
        }
        // 登录
        else if ("cyleren://login".equalsIgnoreCase(url)) {
            startActivityWithPoint(context, url, AlienLogInActivity.class);
        }
        // 注册
        else if ("cyleren://signup".equalsIgnoreCase(url)) {
            startActivityWithPoint(context, url, RegisterActivity.class);
        }
        // 修改邮箱
        else if ("cyleren://changeMail".equalsIgnoreCase(url)) {
            launchOrRequireLogin(context, url, ChangeMailActivity.class);
        }
        // 修改密码
        else if ("cyleren://changePwd".equalsIgnoreCase(url)) {
            launchOrRequireLogin(context, url, ChangePasswordActivity.class);
        }
        // 我的优惠券
        else if ("cyleren://myCoupons".equalsIgnoreCase(url)) {
            launchOrRequireLogin(context, url, MyTicketsActivity.class);
        }
        // 我的消息，不处理
        else if ("cyleren://myMessage".equalsIgnoreCase(url)) {
        }
        // TAB个人中心
        else if ("cyleren://personal".equalsIgnoreCase(url)) {
            launchOrRequireLogin(context, url, AccountActivity.class);
        }
        // 我的订单，不处理
        else if (MY_ORDER_URL.equalsIgnoreCase(url)
                || "cyleren://huodong".equalsIgnoreCase(url) /*活动*/
                || COLLECT_URL.equalsIgnoreCase(url) /*收藏*/
                || CART_URL.equalsIgnoreCase(url) /*购物车*/) {
        }
        // 分类主页，不处理
        else if (ALL_CATEGORY_URL.equalsIgnoreCase(url)) {
        }
        // 消息详情，不处理
        else if (url.toLowerCase().contains("cyleren://mymessagedetail")) {
        } else if (url.contains(BROWSER_URL_PREFIX)) {
            // This check is case-sensitive, unlike its neighbours, and comes before the web and
            // http branches, so a browser link whose target is an http address opens externally
            // rather than in the web activity.
            openBrowserUrl(context, url);
        }//参数为?url
        else if (url.toLowerCase().contains("cyleren://web")){
            String msgUrl = url;
            msgUrl = msgUrl.replaceAll("[\"\']", "");
            int index = msgUrl.indexOf("=");
            if (index > 0 && index < msgUrl.length()) {
                msgUrl = msgUrl.substring(index+1);
            }
            Logger.info(TAG,"u:"+msgUrl);
            if (msgUrl != null && msgUrl.length() > 0) {
                Intent intent = new Intent(context, AlienWebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("web_title","SpeedIn");
                intent.putExtra("web_url", msgUrl);
                context.startActivity(intent);
            }
        }
        //根据url地址打开ui
        else if (url.toLowerCase().contains("http://") || url.toLowerCase().contains("https://")) {
            Intent intent = new Intent(context, AlienWebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("web_title",TextUtils.isEmpty(title) ? "SpeedIn" : title);
            intent.putExtra("web_url", url);
            context.startActivity(intent);
        }
        // 分类和标签URL，不处理
        else if (url.toLowerCase().contains(CATEGORY_URL_PREFIX)
                || url.toLowerCase().contains(TAG_URL)) {
        } else {
            // 默认，SpeedIn官网
            AlienWebActivity.open(context, "SpeedIn", "https://www.vpn-home.example/");
        }
    }

    private static void startActivityWithPoint(Context context, String point, Class<? extends Activity> cls) {
        Logger.info(TAG,"aty name:"+cls.getName());
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MESSAGE_INFO, point);
        intent.setClass(context, cls);
        // The context may be a non-Activity one, such as the one a push handler receives, and
        // starting an activity from such a context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void handleAdClick(AdsSdkContent adsSdkContent, Context context, String otherActivityName) {
        if (adsSdkContent != null && context != null) {
            if (adsSdkContent.getUrl() != null && adsSdkContent.getUrl().contains(DeepLinkRouter.APP_SCHEME_PREFIX)) {
                openUrl(context, adsSdkContent.getUrl());
            } else if (adsSdkContent.getUrl() != null && adsSdkContent.getUrl().contains(HTTP_SCHEME)) {
                Intent intent = new Intent(context, AlienWebActivity.class);
                intent.putExtra("web_title",adsSdkContent.getName());
                Logger.info(TAG,"add url:"+adsSdkContent.getUrl());
                intent.putExtra("web_url", adsSdkContent.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            // Runs for every ad with a context, including ads whose link matched neither branch
            // and opened nothing.
            AnalyticsTracker.trackSpeedinAd(context, adsSdkContent.getName(),adsSdkContent.getUrl(), otherActivityName);
        }
    }
}
