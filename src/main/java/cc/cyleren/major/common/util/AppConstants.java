/*
 * Holds shared constants and no logic: lowercase underscore-joined key strings, dotted action
 * strings, uppercase payment platform codes, goods tags, language codes and a few numbers. A use
 * of any key depends only on its literal, so renaming a constant changes nothing while editing its
 * string changes what it matches; several literals, such as those of MANAGED_LINE_CHINA and
 * MANAGED_LINE_OTHER, differ from their names. Except for PRODUCT_MODE (assembled by
 * String.format), the non-final DB_PATH_FORMAT and the array EMPTY_ARRAY, each field is a
 * compile-time constant that javac copies into reading classes, which see a changed value only
 * once recompiled.
 */
package cc.cyleren.major.common.util;

public class AppConstants {
    /**
     * Written in hex but an ordinary int; being a constant expression, it can serve as a case
     * label in a switch over int codes.
     */
    public static final int REQUEST_CODE = 0x0000D431;
    /**
     * 60 * 60 = 3600 seconds, one hour. ONE_DAY_MILLIS below is in milliseconds instead: 24 * 60 *
     * 60 * 1000 = 86,400,000, evaluated in int and then widened to long; it fits below
     * Integer.MAX_VALUE (2,147,483,647), but 25 days written the same way would overflow unless
     * one factor were a long literal.
     */
    public static final int CACHE_TIMEOUT_SECONDS = 60 * 60;
    /**
     * 一天所占的毫秒数
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * 数据库路径
     */
    public static String DB_PATH_FORMAT = "%s/databases/alien_app.db";

    // 版本号
    public static final String VERSION_NAME = "2.1.20.10";
    // 生产模式
    public static final String PRODUCT_MODE = String.format("ME%sRO", "T");
    // 客户端平台
    public static final String PLATFORM = "ANDROID";
    // 系统公司
    public static final String APP_CODE = "MAJOR";
    // 生成的组标识
    public static final String KEY_AUTO_GROUP_ID = "KEY_AUTO_GROUP_ID";
    // 生成的组名称
    public static final String KEY_AUTO_GROUP_NAME = "KEY_AUTO_GROUP_NAME";
    // 智能模式切换按钮显示开关 b
    public static final String SMARTMODELS_SWITCH_B = "smartmodels_switch_b";
    public static final String DIALOG_FLAG_B = "dialog_flag_b";
    // 线路组（中国）模块开关
    public static final String LINE_GROUP_CHINA = "line_group_china";
    // 线路（中国）模块开关
    public static final String MANAGED_LINE_CHINA = "managered_line_china";
    // 线路组（其它）模块开关
    public static final String LINE_GROUP_OTHER = "line_group_other";
    // 线路（其它）模块开关
    public static final String MANAGED_LINE_OTHER = "managered_line_ohter";

    // 上一次获取到的商品分类（子）（用于缓存）
    public static final String LOCAL_GOODS_CATEGORY_LIST = "local_goods_category_list";
    // 上一次获取到的商品分类（子）的时间（用于缓存）
    public static final String LAST_TIME_LOCAL_GOODS_CATEGORY_LIST = "last_time_local_goods_category_list";
    // 上一次获取到的vip 首页分类（用于缓存）
    public static final String LOCAL_VIP_GOODS = "local_vip_goods";
    // 上一次获取到的vip 首页分类的时间（用于缓存）
    public static final String LAST_TIME_LOCAL_VIP_GOODS = "last_time_local_vip_goods";
    /**
     * Unlike the goods category and VIP goods keys above, no LAST_TIME_ companion key is declared
     * for it in this class.
     */
    public static final String LOCAL_SHOP_HOME = "local_shop_home";

    //vip列表页面的全部选项卡
    public static final String MALL_HOME_ALL_CATEGORY = "mall_home_all_category";
    public static final String VIP_GOODS_CATEGORY_INFO = "vip_goods_category_info";

    public static final String MODULE_APP_SOCIAL_SHARE = "module_app_social_share";
    //vip 页面首页的顶部广告位
    public static final String VIP_PAGE_HEAD_AD = "vip_page_head_ad";

    //商城下单时的支付组合
    public static final String PAY_WAY_ORDER = "pay_way_order";

    //*******************分享*******************//
    public static final String EVERY_SHARE_MSG = "every_share_msg"; //每次分享默认意见
    /**
     * This key and EVERY_SHARE_MSG above each have a matching ..._SUCCESS_TIME key further down,
     * separate from SHARE_MSG_SUCCESS_TIME here.
     */
    public static final String ACTIVITY_SHARE_MSG = "activity_share_msg"; //活动期间分享默认意见
    public static final String SHARE_MSG_STRING = "share_msg_string"; //分享的信息内容
    public static final String SHARE_MSG_SUCCESS_TIME = "share_msg_success_time";

    /**
     * A separate entry from SELECTED_LINE_HOST below, so writing one leaves the other unchanged.
     */
    public static final String SELECTED_LINE_OBJ = "selected_line_obj";
    //*******************商城支付平台*******************//
    public static final String ALIPAY = "ALIPAY";
    /**
     * ALIPAY and ALIPAY_GLOBAL, like PAYPAL and PAYPAL_CREDIT, are distinct codes; a prefix test
     * such as startsWith("PAYPAL") would match both, so compare with equals.
     */
    public static final String ALIPAY_GLOBAL = "ALIPAY_GLOBAL";
    public static final String PAYPAL = "PAYPAL";
    public static final String PAYPAL_CREDIT = "PAYPAL_CREDIT";
    public static final String STRIPE = "STRIPE";
    public static final String WEIXIN = "WEIXIN";
    public static final String GOOGLE = "GOOGLE";
    //*******************商品标识*******************//
    public static final String MALL_GOODS_TAG = "SpeedinGoods";
    /**
     * Mixed-case tag literals; String.equals is case-sensitive, so only this exact spelling
     * matches.
     */
    public static final String VIP_GOODS_TAG = "AlienVIP";
    //*******************Application Start*******************//
    public static final String FIRST_START = "first_start"; // 首次启动
    public static final String REQ_CLIENT_CFG_INFO_TIME = "req_client_cfg_info_time";

    //语言设置
    public static final String LANGUAGE = "language";
    /**
     * Most values in this group are ISO 639-1 language codes, but in that standard "tw" is Twi, so
     * a java.util.Locale built directly from this value is not a Chinese locale.
     */
    public static final String LANG_TAIWAN = "tw";
    public static final String LANG_CHINESE = "zh";
    /**
     * Not a language code, so code turning these values into a Locale needs a separate branch for
     * it.
     */
    public static final String LANG_AUTO = "auto";
    public static final String LANG_ENGLISH = "en";
    public static final String LANG_RUSSIAN = "ru";
    public static final String LANG_JAPANESE = "ja";
    public static final String LANG_PERSIAN = "fa";
    public static final String LANG_ARABIC = "ar";
    public static final String LANG_PORTUGUESE = "pt";
    public static final String LANG_VIETNAMESE = "vi";
    public static final String LANG_THAI = "th";


    //*******************加速页面*******************//
    public static final String SELECTED_LINE_HOST = "selected_line_host"; //选中线路的 host
    public static final String ACCELERATE_APP_LIST = "accelerate_app_list"; //需要被加速的app信息
    public static final String SPEED_TYPE_AFTER_VPN = "speed_type_after_vpn"; //点击加速按钮后的加速模式

    //*****极光推送******//
    public static final String J_PUSH_UPDATA_ID_SUCCESS = "j_push_updata_id_success";

    public static final String FIRST_TIME_USE_ACCELERATE = "first_time_use_accelerate";

    //FCM 通知进入的页面 action
    public static final String FCM_TO_PAGE_ACTION = "cc.speedin.international.global.fcm_to_page";

    public static final String CAROUSEL_ADVERTISING = "carousel_advertising";
    /**
     * Action strings match as whole exact strings, so sender and receiver have to use the same
     * constant; START_VPN_ACTION and STOP_VPN_ACTION differ only in their last segment.
     */
    public static final String START_VPN_ACTION = "cc.speedin.international.global.main.start_vpn";
    public static final String STOP_VPN_ACTION = "cc.speedin.international.global.main.stop_vpn";
    public static final String REFRESH_USER_INFO_ACTION = "cc.speedin.international.global.receiver_refresh_user_info";
    /**
     * Its dotted prefix differs from the other action strings in this class; exact matching makes
     * the prefix irrelevant to matching.
     */
    public static final String BACK_FRONT_ACTION = "cc.speedin.delta.back.front";

    //广告相关的
    public static final String AD_SWITCH_AMOUNT_ACTION = "cc.speedin.international.global.ad_switch_amount";
    //模块控制开关
    public static final String MODULE_CONTROL_ACTION = "cc.speedin.international.global.module_control";

    /**
     * WEB_URL and WEB_TITLE are plain lowercase keys like the storage keys, not dotted action
     * strings.
     */
    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";

    public static final String MSG_COUNT_ACTION = "cc.speedin.international.global.msg_count";
    public static final String USER_INFO_CHANGE_ACTION = "cc.speedin.international.global.user_info_change";
    public static final String MODULE_CONTROL_VERSION_FLAG = "module_control_version_flag";
    /**
     * A dotted action, distinct from the IS_SHOW_STICK_FUNCTION key further down that shares part
     * of its name.
     */
    public static final String SHOW_STICK_ACTION = "cc.speedin.international.global.show_stick";

    //*******************加速页面*******************//
    public static final String SPEED_URL = "speed_url";
    public static final String SPEED_URL_2 = "speed_url_2";
    public static final String SPEED_URL_DOWNLOAD_TIME = "speed_url_download_time";

    //*******************DB存储的字段*******************//
    public static final String KEY_USER_LOGIN_STATE = "KEY_USER_LOGIN_STATE";
    /**
     * These keys use lowercase key_ literals, while KEY_USER_LOGIN_STATE above uses an uppercase
     * one; keys compare case-sensitively, so "key_user_login_state" would be a different entry.
     */
    public static final String KEY_SQL_BIND_MAIL = "key_sql_bind_mail";
    public static final String KEY_STRIPE_CARD_INFO = "key_stripe_card_info";
    /**
     * Holds only the name of a stored entry; the key material itself is whatever is saved under
     * it.
     */
    public static final String KEY_PAY_GOOGLE_PUBLIC_KEY = "key_pay_google_public_key";
    public static final String KEY_PAY_RESOURCE_UPDATE = "key_pay_resource_update";
    public static final String KEY_DISCOVERY_NEWS_READ = "key_discovery_news_read";
    public static final String KEY_USER_PROPERTY_LIST = "key_user_property_list";


    /**
     * Has no elements, so no holder can alter its contents, and one shared instance can stand in
     * for new String[0] wherever an empty array is returned.
     */
    public static final String[] EMPTY_ARRAY = new String[]{};
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    //*******************首页模块设置*******************//
    public static final String MODULE_SHOP = "module_shop";
    public static final String MODULE_LOGIN_WEIXIN = "module_login_weixin";
    public static final String MODULE_LOGIN_QQ = "module_login_qq";

    public static final String MODULE_HOME_SUSPEND_ADS = "module_home_suspend_ads";
    public static final String MODULE_HOME_BOTTOM_BANNER = "module_home_bottom_banner";
    public static final String MODULE_STORE_BANNER = "module_store_banner";
    public static final String MODULE_STRIPE_NAME = "module_stripe_name";
    public static final String MODULE_STRIPE_PHONE = "module_stripe_phone";
    /**
     * The e-mail and address switch literals are spelled differently from their constant names;
     * the literal is what matches.
     */
    public static final String MODULE_STRIPE_EMAIL = "module_stripe_emial";
    public static final String MODULE_STRIPE_ADDRESS = "module_stripe_adress";
    public static final String MODULE_MALL_CART = "module_mall_cart";
    public static final String MODULE_CONTROL_LINES_TOP_ADS = "module_control_lines_top_ads";
    //*******************本地标记*******************//
    public static final String FIRST_SHOW_HELP = "first_show_help";
    //*******************用户持久信息*******************//
    public static final String LOGIN_USER_NAME = "login_user_name";
    public static final String LOGIN_USER_NAME_COPY = "login_user_name_copy";
    public static final String APPS_FLYER_SWITCH = "apps_flyer_switch";
    public static final String LOGIN_USER_PASS = "login_user_pass";
    public static final String LOGIN_USER_PASS_COPY = "login_user_pass_copy";
    public static final String LOGIN_TOKEN = "login_token";
    public static final String VPN_AUTHORITY_INFO = "vpn_authority_info";
    public static final String FREE_VPN_AUTHORITY_INFO = "free_vpn_authority_info";
    public static final String NEXT_TIME_AUTHORITY_UPDATE = "next_time_authority_update";

    public static final String LOGIN_USER_ID = "login_user_id";

    public static final String VPN_STOP_COUNT = "vpn_stop_count";
    public static final String VPN_STOP_APPRAISE_COUNT = "vpn_stop_appraise_count";

    public static final String LOGIN_OPEN_ID = "login_open_id";
    public static final String LOGIN_TYPE = "login_type";

    public static final String APP_STORE_RATE = "app_store_rate";
    public static final String APPRAISE_VERSION = "appraise_version";
    public static final String GOOGLE_PRAISE_VERSION = "google_praise_version";
    public static final String APPRAISE_VPN_NUM = "appraise_vpn_num";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
    public static final String VIP_PRIVILEGE_TIME = "vip_privilege_time";
    public static final String USER_VIP_END_TIME = "user_vip_end_time";
    public static final String SEND_MAIL_FLAG = "send_mail_flag";
    public static final String UMENG_APP_ID = "YOUR_ANALYTICS_TRACKING_ID";
    /**
     * A Java literal rather than an Android string resource, so resource-based localization does
     * not translate it.
     */
    public static final String DEFAULT_SERVER_NAME = "The Fastest Server";
    public static final String DEFAULT_PRICE_VALUE = "100000000";
    public static final int INVALID_CODE = -5;

    //*****QQ 联系方式******//
    public static final String QQ_GROUP_NUM_KEY = "qq_group_num_key";
    public static final String QQ_GROUP_NUM_QQ = "qq_group_num_qq";
    public static final String QQ_CUSTOM_QQ = "qq_custom_qq";

    //*****模块控制开关******//

    public static final String MODULE_VEDIO = "module_vedio";
    public static final String MODULE_APP_VPN_PRAISE = "module_app_vpn_praise";
    public static final String MODULE_APP_MESSAGE = "module_app_message";
    public static final String MODULE_APP_MAIN_MALL = "module_app_main_mall";
    public static final String MODULE_APP_MAIN_FIND = "module_app_main_find";

    public static final String MODULE_APP_VIP_GOODS_GOOGLE = "module_app_vip_goods_google";

    public static final String UNREAD_COUNT = "unread_count";
    public static final String READ_MSG_LIST = "read_msg_list";
    //*******************缓存数据*******************//
    public static final String LAST_REQUEST_LINE = "lasttime_request_line";
    public static final String SERVER_DYNAMIC_HOST = "server_dynamic_host";

    //*****中转页面的广告******//

    public static final String LINES_TOP_AD = "lines_top_ad";
    public static final String HOME_PAGE_AD = "home_page_ad";
    public static final String STORE_PAGE_AD = "store_page_ad";

    //*****首页标签广告******//

    public static final String HOME_TAB_VIDEO_AD = "home_tab_video_ad";
    public static final String HOME_CYCLER_AD = "home_cycler_ad";
    /**
     * The literal keeps a capital L in "unLogin"; with case-sensitive keys, an all-lowercase
     * spelling would name a different entry.
     */
    public static final String LINES_TOP_UNLOGIN_AD = "lines_top_unLogin_ad";
    public static final String HOME_STOP_VPN_AD = "home_stop_vpn_ad";
    public static final String HOME_CHECK_AD = "home_check_ad";

    /**
     * The literal spells the word as "e_mail", not as the constant name does.
     */
    public static final String TEMP_USER_EMAIL = "temp_user_e_mail";

    public static final int USER_TYPE_NORMAL = 1;

    // 签到弹框时间记录
    public static final String NEXT_CHECK_IN_TIME = "next_check_in_time";

    public static final String IGNORE_CHECK_UPDATE = "ignore_check_update";
    public static final String FAVORITE_LINES_MAINLAND = "favorite_lines_mainland";
    public static final String FAVORITE_LINES_OTHER = "favorite_lines_other";

    public static final String SELECT_URL = "select_url";
    /**
     * The literal starts with a capital M, unlike most keys here.
     */
    public static final String MODULE_MORE_LIES = "Module_more_lies";
    public static final String USER_IS_VIP = "user_is_vip";
    public static final String MODULE_CONTROL_SUCCESS_TIME = "module_control_success_time";
    public static final String FORGET_PWD_EMAIL_REQED = "forget_pwd_email_reqed";
    public static final String ACTIVITY_SHARE_MSG_SUCCESS_TIME = "activity_share_msg_success_time";
    public static final String EVERY_SHARE_MSG_SUCCESS_TIME = "every_share_msg_success_time";
    public static final String SOCIAL_SHARE = "social_share";
    public static final String SHOW_INDEX_GUIDE_VERSION = "show_index_guide_version";
    public static final String IS_SHOW_STICK_FUNCTION = "is_show_stick_function";
    public static final String LINE_SELECTED_TAB = "line_selected_tab";

    public static final String SHOW_ERR_HELP_VERSION = "show_err_help_version";
    /**
     * A camelCase literal, unlike the underscore-joined keys around it.
     */
    public static final String LINE_SPEED_CHECK_PERIOD = "lineSpeedCheckPeriod";

    //*****支付方式缓存******//
    public static final String BUY_GOODS_SELECT_WAY = "buy_goods_select_way";
    public static final String BUY_VIP_SELECT_WAY = "buy_vip_select_way";
    /**
     * A separate entry from FIRST_START and from UsageRecord.FIRST_LAUNCH, so setting any one of
     * them leaves the others unset.
     */
    public static final String APP_FIRST_START = "app_first_start";
    //*****签到******//
    public static final String CHECK_IN_GIFT_INFO = "check_in_gift_info";
    /**
     * These three literals begin with a capital C, while CHECK_IN_GIFT_INFO and CHECK_IN_GIVE_GIFT
     * are lowercase.
     */
    public static final String CHECK_IN_PROCESS_MEM = "Check_in_process_mem";
    public static final String CHECK_IN_PROCESS_DENO = "Check_in_process_deno";
    public static final String CHECK_IN_GIFT_RULE_MSG = "Check_in_gift_rule_msg";
    public static final String CHECK_IN_GIVE_GIFT = "check_in_give_gift";
    //*****应用缓存******//
    public static final String APP_LIST_UPDATE_TIME = "app_list_update_time";

    //*****优惠券缓存******//
    public static final String COUPON_USED_LIST_NEED_REFRESH = "coupon_used_list_need_refresh";
    public static final String USER_INFO_BANNER = "user_info_banner";

    // google play 推送通知使用开关
    public static final String NOTIFICATION_USE_SWITCH = "notification_use_switch";

    /**
     * An inner class used only as a namespace; its fields are constant Strings, which an inner
     * class may declare static on any Java level, and they are read as
     * AppConstants.UsageRecord.NAME with no instance.
     */
    public class UsageRecord {
        // 自应用启动来或最近流程断开到当前日期已经使用VPN的天数（用于喜好度应用）
        public static final String SERIAL_USE_VPN_DAYS = "serial_use_vpn_days";
        // 上次使用VPN的日期（用于喜好度应用）
        public static final String LAST_USE_VPN_DAY = "last_use_vpn_day";
        // 上次的VPN断开时间（用于喜好度应用）
        public static final String LAST_DISCONNECT_DAY = "last_dis_connect_day";
        // 用户手动评价的时间
        public static final String LAST_PRAISE_TIME = "last_praise_time";
        // 提示评价的次数（用于喜好度应用）
        public static final String LAST_PRAISE_LEVEL = "last_praise_level";
        /**
         * The literal's spelling differs from the constant name, and the literal is what gets
         * matched.
         */
        public static final String FIRST_LAUNCH = "first_lunch";
    }

    /**
     * The constant is a compile-time constant, so it is reachable as
     * AppConstants.Defaults.defaultCode even though Defaults is an inner class.
     */
    public class Defaults {
		public static final String defaultCode = "111111";
	}

}
