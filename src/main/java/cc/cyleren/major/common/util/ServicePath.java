/*
 * Turns a UrlTypeEnum constant into the URL of a server endpoint. getPath maps the constant
 * through a switch to a private path string, and buildUrl joins that path to the host from
 * UserSession.getDynamicHost, inserting a slash only when the host does not already end in one.
 * Most paths are relative and start with v4/; NOTIFY_SELF_PATH is relative without that prefix,
 * and the two SA_ entries hold complete URLs. The public URL constants are fixed addresses that
 * buildUrl does not consult.
 */
package cc.cyleren.major.common.util;

import android.content.Context;

/**
 * The private path constants below are visible only inside this class, so outside code gets them
 * through getPath; WS_SERVER_URL and DEV_WS_SERVER_URL end in a slash, so such a relative path
 * appends to them directly.
 */
public class ServicePath {
    // 服务器地址
    public static final String WS_SERVER_URL = "http://ws.service-host.example/";
    // 开发环境服务器地址
    public static final String DEV_WS_SERVER_URL = "http://devws.service-host.example/";
    // Google Play 应用详情页
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=cc.cyleren.major";
    // 服务协议
    public static final String TERMS_OF_SERVICE_URL = "http://www.service-host.example/termsofservices.html";
    // 隐私政策
    public static final String PRIVACY_POLICY_URL = "http://www.service-host.example/privacypolicy.html";

    /**
     * 注册
     */
    private static final String REGISTER_PATH = "v4/user/regist.do";

    /**
     * 修改密码
     */
    private static final String CHANGE_PASSWORD_PATH = "v4/user/updatePassword.do";

    /**
     * 登录
     */
    private static final String USER_LOGIN_PATH = "v4/user/login.do";

    /**
     * 登出
     */
    private static final String LOGOUT_PATH = "v4/user/logout.do";

    /**
     * 忘记密码
     */
    private static final String FORGET_PASSWORD_PATH = "v4/user/forgetPassword.do";

    /**
     * 绑定qq/wx
     */
    private static final String BIND_ACCOUNT_PATH = "v4/user/account/bind.do";

    /**
     * 绑定qq/wx 邮箱
     */
    private static final String BIND_EMAIL_PATH = "v4/user/account/bindEmail.do";

    /**
     * 获取绑定平台列表
     */
    private static final String BOUND_LIST_PATH = "v4/user/account/bound/list.do";

    /**
     * 解绑qq/wx
     */
    private static final String UNBIND_PLAT_PATH = "v4/user/account/unbind.do";

    /**
     * 发送修改邮箱邮件
     */
    private static final String CHANGE_EMAIL_PATH = "v4/user/changeAccount.do";

    /**
     * VPN可用服务器地址
     */
    private static final String VPN_LINES_PATH = "v4/invpn/getLines.do";

    /**
     * vpn服务器检查更新服务地址
     */
    private static final String CHECK_UPDATE_PATH = "v4/client/versionCheck.do";

    /**
     * 验证邮箱验证码
     */
    private static final String VERIFY_EMAIL_CODE_PATH = "v4/user/verificationMail.do";

    /**
     * 忘记密码修改密码
     */
    private static final String FORGET_UPDATE_PASSWORD_PATH = "v4/user/forgetUpdatePassword.do";

    /**
     * 获取优惠券信息
     */
    private static final String COUPON_LIST_PATH = "v4/coupon/list.do";

    /**
     * 使用优惠券
     */
    private static final String USE_COUPON_PATH = "v4/coupon/consume.do";

    /**
     * 赠送优惠券
     */
    private static final String GIVE_COUPON_GIFT_PATH = "v4/coupon/gift.do";

    /**
     * 获取加速时长
     */
    private static final String IN_VPN_AUTHORITY_PATH = "v4/invpn/getAuthority.do";

    /**
     * 查询消息列表
     */
    private static final String MY_MESSAGE_PATH = "v4/message/query.do";

    /**
     * 消息设置为已读
     */
    private static final String READ_MESSAGE_PATH = "v4/message/read.do";

    /**
     * 消息未读数
     */
    private static final String COUNT_UNREAD_PATH = "v4/message/countUnread.do";

    /**
     * 发送分享邀请码的邮件
     */
    private static final String SHARE_MSG_PATH = "v4/share/shareMsg.do";

    /**
     * 发送分享的信息
     */
    private static final String SHARE_PATH = "v4/share/share.do";

    /**
     * 控制模块开关
     */
    private static final String MODULE_CONTROL_PATH = "v4/client/moduleCheck.do";

    /**
     * 签到请求
     */
    private static final String CHECK_IN_PATH = "v4/user/checkin.do";

    /**
     * 获取签到历史
     */
    private static final String CHECK_IN_HISTORY_PATH = "v4/user/checkin/history.do";

    /**
     * 刷新账号信息
     */
    private static final String REFRESH_PATH = "v4/user/refresh.do";

    /**
     * 提示后端已跳转去应用商店
     */
    private static final String NOTIFY_SELF_PATH = "appflat/notifySelf.do";

    /**
     * 获取推广app列表
     */
    private static final String APP_FLAT_LIST_PATH = "v4/appflat/list.do";

    /**
     * 兑换优惠券
     */
    private static final String CONVERT_PATH = "v4/active/convert.do";

    /**
     * 商品根分类
     */
    private static final String ROOT_CATEGORY_PATH = "v4/goods/rootCategory.do";
    /**
     * 商品分类（子）
     */
    private static final String CATEGORY_LIST_PATH = "v4/mall/goodsCategory/list.do";
    /**
     * 根据分类获取商品列表
     */
    private static final String GOODS_LIST_PATH = "v4/mall/goods/list.do";

    /**
     * 兑换vip（购买商品）可用优惠券
     */
    private static final String GOODS_BUY_PATH = "v4/mall/order.do";

    /**
     * 兑换vip（购买商品）
     */
    private static final String PAY_ORDER_PATH = "v4/pay/payOrder.do";

    /**
     * 支付校验
     */
    private static final String PAY_VERIFY_PATH = "v4/pay/payVerify.do";

    /**
     * 数据上报地址
     */
    private static final String SA_SERVER_URL = "https://event.service-host.example/sa?project=sample";

    /**
     * Holds the same string as SA_SERVER_URL, so SaServer and SaConfigure resolve to one address;
     * both are complete URLs rather than host-relative paths.
     */
    private static final String SA_CONFIGURE_URL = "https://event.service-host.example/sa?project=sample";

    /**
     * 请求运营商配置信息
     */
    private static final String CLIENT_CONF_PATH = "v4/client/conf.do";

    /**
     * 探测请求
     */
    private static final String PROBE_PATH = "v4/probe/probe.do";

    /**
     * 获取免费vip权限
     */
    private static final String FREE_AUTHORITY_PATH = "v4/invpn/getFreeAuthority.do";

    /**
     * 更新极光推送id
     */
    private static final String PUSH_REGISTER_ID_PATH = "v4/push/updateRegistId.do";

    /**
     * 获取新闻
     */
    private static final String FIND_NEWS_PATH = "v4/news/getNews.do";

    /**
     * 获取商城首页信息
     */
    private static final String SHOP_HOME_PATH = "v4/mall/home.do";

    /**
     * 获取商品详情
     */
    private static final String GOODS_DETAIL_PATH = "v4/mall/goods/detail.do";

    /**
     * 根据包名获取应用属性
     */
    private static final String TAG_GOODS_PATH = "v4/mall/goods/tagGoods.do";

    /**
     * 购买商品（购买商品）下单
     */
    private static final String PLACE_ORDER_PATH = "v4/mall/order.do";

    /**
     * 购买商品（购买商品）订单列表
     */
    private static final String ORDER_LIST_PATH = "v4/mall/order/list.do";

    /**
     * 获取订单详情
     */
    private static final String ORDER_DETAIL_PATH = "v4/mall/order/detail.do";

    /**
     * 取消订单
     */
    private static final String ORDER_CANCEL_PATH = "v4/mall/order/cancel.do";

    /**
     * 获取购物车列表
     */
    private static final String CART_LIST_PATH = "v4/mall/cart/list.do";

    /**
     * 将商品加入购物车
     */
    private static final String CART_SAVE_PATH = "v4/mall/cart/save.do";

    /**
     * 将商品(一个或多个)从购物车移除
     */
    private static final String CART_REMOVE_PATH = "v4/mall/cart/remove.do";

    /**
     * 将商品清空
     */
    private static final String CART_CLEAR_PATH = "v4/mall/cart/clear.do";

    /**
     * 商品(一个或多个)加入购物车
     */
    private static final String CART_UPDATE_PATH = "v4/mall/cart/update.do";

    /**
     * 查询可用优惠券
     */
    private static final String COUPONS_CASH_SELECT_PATH = "v4/mall/coupons/cash/select.do";

    /**
     * 获取收藏商品列表
     */
    private static final String FAVORITE_LIST_PATH = "v4/mall/goods/favorite/list.do";

    /**
     * 收藏商品（取消收藏商品）
     */
    private static final String FAVORITE_REMOVE_PATH = "v4/mall/goods/favorite/remove.do";

    /**
     * 保存收藏商品
     */
    private static final String SAVE_FAVORITE_PATH = "v4/mall/goods/favorite/save.do";

    /**
     * 验证是否收藏
     */
    private static final String CHECK_FAVORITE_PATH = "v4/mall/goods/favorite/check.do";

    /**
     * 查询适用的商品活动
     */
    private static final String SELECT_SALES_PROMOTION_PATH = "v4/mall/salespromotion/select.do";

    /**
     * 查询结算币种
     */
    private static final String PAY_CURRENCY_PATH = "v4/pay/currency.do";

    /**
     * 前端获取支付资源开关，下单时选中，商品信息
     */
    private static final String PAY_RESOURCE_PATH = "v4/pay/resource.do";

    /**
     * 根据OrderCode查询続費是否成功
     */
    private static final String QUERY_SUBSCRIPTION_PATH = "v4/mall/order/subscription.do";

    /**
     * 根据谷歌订单id查询用户名
     */
    private static final String QUERY_USER_BY_GOOGLE_ORDER_CODE_PATH = "v4/mall/order/queryUsernameByGoogleOrderCode.do";

    /**
     * Names each endpoint; getPath maps every constant declared here to its path. A new constant
     * needs its own case there, otherwise getPath returns "" and buildUrl returns only the host
     * with a trailing slash.
     */
    public enum UrlTypeEnum {
        /**
         * 注册
         */
        Register,
        /**
         * 登录
         */
        UserLogin,
        /**
         * 忘记密码
         */
        ForgetPassword,
        /**
         * 获取VPN可用服务器地址
         */
        VpnLines,
        /**
         * vpn 更新检查
         */
        CheckUpdate,
        /**
         * 验证邮箱验证码
         */
        VerifyEmailCode,
        /**
         * 忘记密码修改密码
         */
        ForgetUpdatePassword,
        /**
         * 获取优惠券信息
         */
        CouponList,
        /**
         * 使用优惠券
         */
        UseCoupon,
        /**
         * 赠送优惠券
         */
        GiveCouponGift,
        /**
         * 获取加速时长
         */
        InVpnAuthority,
        /**
         * 获取用户消息列表
         */
        MyMessage,
        /**
         * 设置用户消息为已读
         */
        ReadMessage,
        /**
         * 获取未读消息数量
         */
        CountUnread,
        /**
         * 更新邮箱地址
         */
        ChangeEmail,
        /**
         * 退出登录
         */
        Logout,
        /**
         * 重置密码
         */
        ChangePassword,
        /**
         * 分享邀请码邮件
         */
        ShareMsg,
        /**
         * 发送分享信息
         */
        Share,
        /**
         * 是否要打开模块
         */
        ModuleControl,
        /**
         * 签到请求
         */
        CheckIn,
        /**
         * 获取签到历史
         */
        CheckInHistory,
        /**
         * 获取推广app列表
         */
        AppFlat,
        /**
         * 刷新账号信息
         */
        Refresh,
        /**
         * 提示后端已跳转去应用商店
         */
        NotifyRecommendApp,
        /**
         * 兑换优惠券
         */
        Convert,
        /**
         * 商品分类（子）
         */
        CategoryList,
        /**
         * 商品根分类
         */
        RootCategory,
        /**
         * 获取商品列表
         */
        GoodsList,
        /**
         * 兑换vip（购买商品）
         */
        GoodsBuy,
        /**
         * 获取订单详情
         */
        OrderDetail,
        /**
         * 订单取消
         */
        OrderCancel,
        /**
         * 支付订单
         */
        PayOrder,
        /**
         * 校验订单校验
         */
        PayVerify,
        /**
         * 数据上报
         */
        SaServer,
        /**
         * 上报配置信息
         */
        SaConfigure,
        /**
         * 请求运营商配置信息
         */
        ClientConf,
        /**
         * 探测请求
         */
        Probe,
        /**
         * 获取免费vip权限(获取用户剩余服务时间)
         */
        FreeAuthority,
        /**
         * 绑定qq/wx
         */
        BindAccount,
        /**
         * 更新极光推送id
         */
        PushRegisterId,
        /**
         * 绑定qq/wx 邮箱
         */
        BindEmail,
        /**
         * 获取绑定平台列表
         */
        BoundList,
        /**
         * 解绑qq/wx
         */
        UnBindPlat,
        /**
         * 可用优惠券
         */
        couponsCashSelect,
        /**
         * 获取商城首页信息
         */
        ShopHome,
        /**
         * 获取新闻
         */
        FindNews,
        /**
         * 获取收藏商品列表
         */
        FavoriteList,
        /**
         * 收藏商品（取消收藏商品）
         */
        FavoriteRemove,
        /**
         * 保存收藏商品
         */
        SaveFavorite,
        /**
         * 验证是否收藏商品
         */
        CheckFavorite,
        /**
         * 根据包名获取应用属性
         */
        TagGoods,
        /**
         * 获取购物车列表
         */
        CartList,
        /**
         * 将商品加入购物车
         */
        CartSave,
        /**
         * 商品(一个或多个)从购物车移除
         */
        CartRemove,
        /**
         * 将商品清空
         */
        CartClear,
        /**
         * 商品(一个或多个)加入购物车
         */
        CartUpdate,
        /**
         * 购买商品（加购物车）下单
         */
        PlaceOrder,
        /**
         * 购买商品（加购物车）订单列表
         */
        OrderList,
        /**
         * 获取商品详情
         */
        GoodsDetail,
        /**
         * 查询适用的商品活动
         */
        SelectSalesPromotion,
        /**
         * 查询结算币种
         */
        PayCurrency,
        /**
         * 前端获取支付资源开关，下单时选中，商品信息
         */
        PayResource,
        /**
         * 根据OrderCode查询続費是否成功
         */
        QuerySubscription,
        /**
         * 根据谷歌订单id查询用户名
         */
        QueryUserByGoogleOrderCode,
    }

    /**
     * Reads the host from UserSession twice on either branch, once for the slash test and once for
     * the result. With a host H lacking a trailing slash and CartList, the result is H + "/" +
     * "v4/mall/cart/list.do"; with H already ending in "/" nothing is inserted.
     */
    public static String buildUrl(Context context, UrlTypeEnum ute) {
        // Testing only the host works because no path from getPath starts with a slash; a path
        // that did would give a double slash on either branch.
        if (UserSession.getInstance().getDynamicHost(context).endsWith("/")) {
            // The host already ends in "/", so the path goes straight after it, e.g. "H/" +
            // "v4/user/login.do".
            return UserSession.getInstance().getDynamicHost(context).concat(getPath(ute));
        }
        // If getDynamicHost returned null, endsWith above would already have thrown
        // NullPointerException, so this line is reached only with a non-null host.
        return UserSession.getInstance().getDynamicHost(context).concat("/").concat(getPath(ute));
    }

    /**
     * Returns the relative path for a constant, or the complete URL for SaServer and SaConfigure;
     * getPath(Probe) gives "v4/probe/probe.do". Strings can repeat: GoodsBuy and PlaceOrder share
     * one path.
     */
    public static String getPath(UrlTypeEnum ute) {
        // Stays "" when no case matches, the only way the method returns an empty string.
        String result = "";
        // A null ute makes this switch throw NullPointerException. Case order does not follow the
        // enum's declaration order and need not, since an enum switch matches by constant.
        switch (ute) {
            case Register:
                // Each case assigns one constant and breaks; without the break, execution would
                // fall through and result would end up as a later case's path.
                result = REGISTER_PATH;
                break;
            case ChangePassword:
                result = CHANGE_PASSWORD_PATH;
                break;
            case UserLogin:
                result = USER_LOGIN_PATH;
                break;
            case Logout:
                result = LOGOUT_PATH;
                break;
            case ForgetPassword:
                result = FORGET_PASSWORD_PATH;
                break;
            // BindAccount, BindEmail, BoundList and UnBindPlat all resolve under v4/user/account/.
            case BindAccount:
                result = BIND_ACCOUNT_PATH;
                break;
            case BindEmail:
                result = BIND_EMAIL_PATH;
                break;
            case BoundList:
                result = BOUND_LIST_PATH;
                break;
            case UnBindPlat:
                result = UNBIND_PLAT_PATH;
                break;
            // ChangeEmail resolves to v4/user/changeAccount.do, whose file name does not echo the
            // enum name.
            case ChangeEmail:
                result = CHANGE_EMAIL_PATH;
                break;
            // VpnLines, InVpnAuthority and FreeAuthority are the three endpoints under v4/invpn/.
            case VpnLines:
                result = VPN_LINES_PATH;
                break;
            // CheckUpdate, ModuleControl and ClientConf share the v4/client/ prefix.
            case CheckUpdate:
                result = CHECK_UPDATE_PATH;
                break;
            case VerifyEmailCode:
                result = VERIFY_EMAIL_CODE_PATH;
                break;
            case ForgetUpdatePassword:
                result = FORGET_UPDATE_PASSWORD_PATH;
                break;
            // The coupon endpoints here sit under v4/coupon/, while couponsCashSelect resolves
            // under v4/mall/coupons/.
            case CouponList:
                result = COUPON_LIST_PATH;
                break;
            case UseCoupon:
                result = USE_COUPON_PATH;
                break;
            case GiveCouponGift:
                result = GIVE_COUPON_GIFT_PATH;
                break;
            case InVpnAuthority:
                result = IN_VPN_AUTHORITY_PATH;
                break;
            // MyMessage, ReadMessage and CountUnread share v4/message/.
            case MyMessage:
                result = MY_MESSAGE_PATH;
                break;
            case ReadMessage:
                result = READ_MESSAGE_PATH;
                break;
            case CountUnread:
                result = COUNT_UNREAD_PATH;
                break;
            // ShareMsg and Share differ only in the last segment, shareMsg.do versus share.do.
            case ShareMsg:
                result = SHARE_MSG_PATH;
                break;
            case Share:
                result = SHARE_PATH;
                break;
            case ModuleControl:
                result = MODULE_CONTROL_PATH;
                break;
            // CheckInHistory nests one level deeper, v4/user/checkin/history.do, than CheckIn's
            // v4/user/checkin.do.
            case CheckIn:
                result = CHECK_IN_PATH;
                break;
            case CheckInHistory:
                result = CHECK_IN_HISTORY_PATH;
                break;
            // Refresh resolves under v4/user/ beside login, logout and register.
            case Refresh:
                result = REFRESH_PATH;
                break;
            // The only relative path without the v4/ prefix, so it resolves to H +
            // "/appflat/notifySelf.do", outside the v4 tree that APP_FLAT_LIST_PATH uses.
            case NotifyRecommendApp:
                result = NOTIFY_SELF_PATH;
                break;
            case AppFlat:
                result = APP_FLAT_LIST_PATH;
                break;
            // Convert is the only endpoint under v4/active/.
            case Convert:
                result = CONVERT_PATH;
                break;
            // RootCategory resolves under v4/goods/, while CategoryList and GoodsList resolve
            // under v4/mall/.
            case RootCategory:
                result = ROOT_CATEGORY_PATH;
                break;
            case CategoryList:
                result = CATEGORY_LIST_PATH;
                break;
            case GoodsList:
                result = GOODS_LIST_PATH;
                break;
            // Same string as PLACE_ORDER_PATH, so GoodsBuy and PlaceOrder produce identical URLs
            // and the server cannot tell them apart by address.
            case GoodsBuy:
                result = GOODS_BUY_PATH;
                break;
            // PayOrder, PayVerify, PayCurrency and PayResource are the endpoints under v4/pay/.
            case PayOrder:
                result = PAY_ORDER_PATH;
                break;
            case PayVerify:
                result = PAY_VERIFY_PATH;
                break;
            // Returns a complete https URL, unlike the relative paths of the other cases apart
            // from SaConfigure.
            case SaServer:
                result = SA_SERVER_URL;
                break;
            case SaConfigure:
                result = SA_CONFIGURE_URL;
                break;
            case ClientConf:
                result = CLIENT_CONF_PATH;
                break;
            // Probe is alone under v4/probe/.
            case Probe:
                result = PROBE_PATH;
                break;
            case FreeAuthority:
                result = FREE_AUTHORITY_PATH;
                break;
            // PushRegisterId is the only endpoint under v4/push/.
            case PushRegisterId:
                result = PUSH_REGISTER_ID_PATH;
                break;
            case ShopHome:
                result = SHOP_HOME_PATH;
                break;
            // FindNews is the only endpoint under v4/news/.
            case FindNews:
                result = FIND_NEWS_PATH;
                break;
            case GoodsDetail:
                result = GOODS_DETAIL_PATH;
                break;
            // Shares its path with GoodsBuy above.
            case PlaceOrder:
                result = PLACE_ORDER_PATH;
                break;
            // The five cart cases resolve to sibling files under v4/mall/cart/.
            case CartList:
                result = CART_LIST_PATH;
                break;
            case CartSave:
                result = CART_SAVE_PATH;
                break;
            case CartRemove:
                result = CART_REMOVE_PATH;
                break;
            case CartUpdate:
                result = CART_UPDATE_PATH;
                break;
            case CartClear:
                result = CART_CLEAR_PATH;
                break;
            // FavoriteList, FavoriteRemove, SaveFavorite and CheckFavorite all resolve under
            // v4/mall/goods/favorite/; the last two are handled further down.
            case FavoriteList:
                result = FAVORITE_LIST_PATH;
                break;
            case FavoriteRemove:
                result = FAVORITE_REMOVE_PATH;
                break;
            // TagGoods resolves beside GoodsDetail under v4/mall/goods/.
            case TagGoods:
                result = TAG_GOODS_PATH;
                break;
            // Order endpoints, including QuerySubscription and QueryUserByGoogleOrderCode below,
            // resolve under v4/mall/order/; GoodsBuy and PlaceOrder use v4/mall/order.do itself.
            case OrderList:
                result = ORDER_LIST_PATH;
                break;
            case OrderDetail:
                result = ORDER_DETAIL_PATH;
                break;
            case OrderCancel:
                result = ORDER_CANCEL_PATH;
                break;
            // The label has to match the constant's lowercase initial exactly, as Java identifiers
            // are case-sensitive.
            case couponsCashSelect:
                result = COUPONS_CASH_SELECT_PATH;
                break;
            case SaveFavorite:
                result = SAVE_FAVORITE_PATH;
                break;
            case CheckFavorite:
                result = CHECK_FAVORITE_PATH;
                break;
            case SelectSalesPromotion:
                result = SELECT_SALES_PROMOTION_PATH;
                break;
            case PayCurrency:
                result = PAY_CURRENCY_PATH;
                break;
            case PayResource:
                result = PAY_RESOURCE_PATH;
                break;
            // Resolves in the order tree, v4/mall/order/subscription.do, rather than under
            // v4/pay/.
            case QuerySubscription:
                result = QUERY_SUBSCRIPTION_PATH;
                break;
            // The longest path here; like the others it is relative and gets the host prepended by
            // buildUrl.
            case QueryUserByGoogleOrderCode:
                result = QUERY_USER_BY_GOOGLE_ORDER_CODE_PATH;
                break;
        }
        return result;
    }
}
