package cc.cyleren.major.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Patterns;
import android.widget.EditText;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.R;
import cc.cyleren.major.common.secure.StringCipher;
import cc.cyleren.major.database.DbUtils;
import cc.cyleren.major.entity.AppInfo;
import cc.cyleren.major.entity.LineRuleFileState;
import cc.cyleren.major.entity.MessageDetail;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.service.RefreshAuthorityInfoService;

import com.evtatix.inesdk.INEControler;
import com.evtatix.inesdk.sdkEntity.Line;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * App-wide helpers: preferences, the wire format, language, the selected line, VPN rules and small
 * UI checks. Preferences live in one file and are written with apply(), so they may be used from
 * pool threads.
 */
public class VpnUtils {

    private static final String TAG = "VpnUtils";
    private static final String PREFS_NAME = "alien_prefs";
    /**
     * Rule text used when the selected line has no downloaded rule file: everything goes through
     * the proxy.
     */
    private static final String DEFAULT_RULE = "[Rule]\nFINAL,PROXY";

    private static Properties wireSettings;

    // ==================== preferences ====================

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPref(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getIntPref(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLongPref(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLongPref(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // ==================== wire format ====================

    /**
     * Request bodies for the backend. Type 1 (the only one the app sends) uses StringCipher's
     * plain variant, any other type the Alt variant; both with the "wire" key of wire.properties.
     * With gzip the UTF-8 text is compressed and Base64-wrapped before encryption. Null or empty
     * input is returned as is; a failure gives null.
     */
    public static String encryptString(String plain, boolean gzip, int type) {
        return encrypt(plain, gzip, "wire", type != 1);
    }

    /**
     * Reverse of encryptString(String, boolean, int). A changed, cut or foreign body gives null.
     */
    public static String decryptString(String cipher, boolean gzip, int type) {
        return decrypt(cipher, gzip, "wire", type != 1);
    }

    /**
     * Secrets kept on the device (prefs, SQLite values), with the "local" key of wire.properties.
     */
    public static String encryptString(String plain, boolean gzip) {
        return encrypt(plain, gzip, "local", false);
    }

    public static String decryptString(String cipher, boolean gzip) {
        return decrypt(cipher, gzip, "local", false);
    }

    private static String encrypt(String plain, boolean gzip, String set, boolean alt) {
        if (plain == null || plain.isEmpty()) {
            return plain;
        }
        String text = plain;
        if (gzip) {
            try {
                text = Base64.encodeToString(GzipUtils.gzipCompress(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (IOException e) {
                return null;
            }
        }
        Properties p = wireSettings();
        String key = p.getProperty(set + ".key");
        String iv = p.getProperty(set + ".iv");
        String encoding = p.getProperty(set + ".encoding");
        String out = alt ? StringCipher.cipherStringAlt(text, key, iv, encoding, false)
                : StringCipher.cipherString(text, key, iv, encoding, false);
        return out.isEmpty() ? null : out;
    }

    private static String decrypt(String cipher, boolean gzip, String set, boolean alt) {
        if (cipher == null || cipher.isEmpty()) {
            return cipher;
        }
        Properties p = wireSettings();
        String key = p.getProperty(set + ".key");
        String iv = p.getProperty(set + ".iv");
        String encoding = p.getProperty(set + ".encoding");
        String text = alt ? StringCipher.cipherStringAlt(cipher, key, iv, encoding, true)
                : StringCipher.cipherString(cipher, key, iv, encoding, true);
        // StringCipher answers "" on any failure. encrypt never seals an empty text, so "" here
        // always means the body did not open.
        if (text.isEmpty()) {
            return null;
        }
        if (gzip) {
            try {
                return new String(GzipUtils.gzipDecompress(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
            } catch (IOException | IllegalArgumentException e) {
                return null;
            }
        }
        return text;
    }

    /**
     * Key material from wire.properties on the class path, shared with the backend stand-in.
     */
    private static synchronized Properties wireSettings() {
        if (wireSettings == null) {
            Properties p = new Properties();
            try (InputStream in = VpnUtils.class.getClassLoader().getResourceAsStream("wire.properties")) {
                if (in != null) {
                    p.load(in);
                }
            } catch (IOException ignored) {
            }
            wireSettings = p;
        }
        return wireSettings;
    }

    // ==================== language ====================

    /**
     * Locale from the "language" pref: "auto" (or unset) is the system locale, "tw" is zh_TW,
     * "zh" is zh_CN, any other value is taken as a language code.
     */
    private static Locale resolveLocale(Context context) {
        String lang = getStringPref(context, AppConstants.LANGUAGE, AppConstants.LANG_AUTO);
        if (TextUtils.isEmpty(lang) || AppConstants.LANG_AUTO.equalsIgnoreCase(lang)) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else if (AppConstants.LANG_TAIWAN.equalsIgnoreCase(lang)) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (AppConstants.LANG_CHINESE.equalsIgnoreCase(lang)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        return new Locale(lang);
    }

    /**
     * The "lang" request field, as a BCP 47 tag such as "en", "zh-CN" or "zh-TW".
     */
    public static String getLanguageTag(Context context) {
        return resolveLocale(context).toLanguageTag();
    }

    /**
     * The code the line names use: "zh_cn", "zh_tw", or the plain language code such as "en".
     */
    public static String getLanguageCode(Context context) {
        Locale locale = resolveLocale(context);
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            boolean traditional = "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    || "Hant".equals(locale.getScript());
            return traditional ? "zh_tw" : "zh_cn";
        }
        return locale.getLanguage();
    }

    /**
     * Sets the chosen locale on the context's resources; call before setContentView.
     */
    public static void applyAppLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(resolveLocale(context));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    // ==================== lines ====================

    public static VpnLine getSelectedLine(Context context) {
        return JsonUtils.fromJson(getStringPref(context, AppConstants.SELECTED_LINE_OBJ, ""), VpnLine.class);
    }

    public static void saveSelectedLine(Context context, VpnLine line) {
        putStringPref(context, AppConstants.SELECTED_LINE_OBJ, line == null ? "" : JsonUtils.toJson(line));
    }

    public static boolean hasAutoGroupName(Context context) {
        return !TextUtils.isEmpty(getStringPref(context, AppConstants.KEY_AUTO_GROUP_NAME, ""));
    }

    /**
     * The cached line lists (China first, then the others) as LineManager saved them.
     */
    public static List<VpnLine> getManagedLines(Context context) {
        List<VpnLine> lines = new ArrayList<>();
        for (String key : new String[]{AppConstants.MANAGED_LINE_CHINA, AppConstants.MANAGED_LINE_OTHER}) {
            List<VpnLine> part = JsonUtils.parseList(getStringPref(context, key, ""), VpnLine[].class);
            if (part != null) {
                lines.addAll(part);
            }
        }
        return lines;
    }

    public static List<Line> toSdkLines(Context context, List<VpnLine> vpnLines) {
        List<Line> lines = new ArrayList<>();
        if (vpnLines != null) {
            for (VpnLine vpnLine : vpnLines) {
                Line line = new Line();
                line.setHost(vpnLine.getHost());
                line.setPort(vpnLine.getPort());
                lines.add(line);
            }
        }
        return lines;
    }

    // ==================== VPN rules ====================

    /**
     * Hands the selected line's rule file to the controller (smart mode: the line's ruleUrl file
     * with the chosen apps as app filter; global mode: the defaultRuleUrl file and no app filter)
     * and returns the rule text. Without a line or a downloaded file the rule proxies everything.
     */
    public static String loadAndApplyRule(Context context, INEControler controller) {
        boolean smart = LoginUtils.isSmartModelsEnabled(context);
        String rule = DEFAULT_RULE;
        VpnLine line = getSelectedLine(context);
        if (line != null) {
            DbUtils db = new DbUtils(context, AppConstants.DB_PATH_FORMAT);
            LineRuleFileState state = db.getLineRuleFile(smart ? line.getRuleUrl() : line.getDefaultRuleUrl());
            if (state != null && !TextUtils.isEmpty(state.getRuleFile())) {
                rule = state.getRuleFile();
            }
        }
        controller.setRuleFile(rule);
        if (smart) {
            applyAppFilter(context, controller,
                    JsonUtils.parseList(getStringPref(context, AppConstants.ACCELERATE_APP_LIST, ""), AppInfo[].class));
        } else {
            controller.setAppFilterRule("");
        }
        return rule;
    }

    /**
     * App filter in the rule syntax: the chosen packages go through the proxy, all others direct.
     * An empty list gives "" (no filter).
     */
    public static void applyAppFilter(Context context, INEControler controller, List<AppInfo> apps) {
        StringBuilder rule = new StringBuilder();
        if (apps != null && !apps.isEmpty()) {
            rule.append("[Rule]\n");
            for (AppInfo app : apps) {
                rule.append("APP,").append(app.getPackageName()).append(",PROXY\n");
            }
            rule.append("FINAL,DIRECT");
        }
        controller.setAppFilterRule(rule.toString());
    }

    // ==================== account ====================

    public static void refreshAuthorityService(Context context) {
        context.startService(new Intent(context, RefreshAuthorityInfoService.class));
    }

    /**
     * After a login with a user id: fetch the message list, which updates the unread count.
     */
    public static void onUserLoggedIn(Context context) {
        new ServiceRequester().requestInitData(context);
    }

    /**
     * Same step as onUserLoggedIn, at the guest login.
     */
    public static void placeholder(Context context) {
        onUserLoggedIn(context);
    }

    /**
     * Starts AppsFlyer once its switch pref has just been set to 1 (same as at app start).
     */
    public static void initAnalytics(Context context) {
        AlienApplication app = AlienApplication.getInstance();
        if (app != null) {
            app.initAppsFlyer();
        }
    }

    // ==================== messages ====================

    public static Set<String> getReadMessageIds(Context context) {
        List<String> ids = JsonUtils.parseList(getStringPref(context, AppConstants.READ_MSG_LIST, ""), String[].class);
        return ids == null ? new HashSet<String>() : new HashSet<>(ids);
    }

    public static void updateUnreadCount(Context context, List<MessageDetail> messages, Set<String> readIds) {
        int unread = 0;
        for (MessageDetail message : messages) {
            if (!readIds.contains(String.valueOf(message.getId()))) {
                unread++;
            }
        }
        putIntPref(context, AppConstants.UNREAD_COUNT, unread);
    }

    // ==================== UI and checks ====================

    public static void showErrorMessage(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(context, msg);
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /**
     * Guest accounts are made by LoginManager as "<device id>@guest.example".
     */
    public static boolean isInternalEmail(String account) {
        return account != null && account.endsWith("@guest.example");
    }

    /**
     * Hides the typed text and keeps the normal font, which a password input type would replace
     * with a monospace one.
     */
    public static void setPasswordStyle(EditText editText) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Adds the filter that drops typed spaces to the field's existing filters.
     */
    public static void addInputFilter(EditText editText) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = new SpaceInputFilter();
        editText.setFilters(filters);
    }

    public static void sendFeedbackEmail(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_mail_address)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.info(TAG, "no mail app");
        }
    }

    /**
     * The rating prompt shows until the user gave 4 or 5 stars (those go to the store), and at
     * most once a day.
     */
    public static boolean shouldShowPraise(Context context) {
        return getIntPref(context, AppConstants.UsageRecord.LAST_PRAISE_LEVEL, 0) < 4
                && isOlderThanOneDay(getLongPref(context, AppConstants.UsageRecord.LAST_PRAISE_TIME, 0L));
    }

    public static int getPayNameRes(String way) {
        if (AppConstants.ALIPAY.equalsIgnoreCase(way)) {
            return R.string.pay_way_name_alipay;
        } else if (AppConstants.ALIPAY_GLOBAL.equalsIgnoreCase(way)) {
            return R.string.pay_way_name_alipay_global;
        } else if (AppConstants.PAYPAL.equalsIgnoreCase(way)) {
            return R.string.pay_way_name_paypal;
        } else if (AppConstants.PAYPAL_CREDIT.equalsIgnoreCase(way)) {
            return R.string.pay_way_name_paypal_credit;
        } else if (AppConstants.STRIPE.equalsIgnoreCase(way)) {
            return R.string.pay_way_name_stripe;
        } else if (AppConstants.WEIXIN.equalsIgnoreCase(way)) {
            return R.string.pay_way_name_weixin;
        } else if (AppConstants.GOOGLE.equalsIgnoreCase(way)) {
            return R.string.pay_way_name_google;
        }
        return 0;
    }

    public static int getPayLogoRes(String way) {
        if (AppConstants.ALIPAY.equalsIgnoreCase(way) || AppConstants.ALIPAY_GLOBAL.equalsIgnoreCase(way)) {
            return R.drawable.pay_way_logo_alipay;
        } else if (AppConstants.PAYPAL.equalsIgnoreCase(way) || AppConstants.PAYPAL_CREDIT.equalsIgnoreCase(way)) {
            return R.drawable.pay_way_logo_paypal;
        } else if (AppConstants.STRIPE.equalsIgnoreCase(way)) {
            return R.drawable.pay_way_logo_stripe;
        } else if (AppConstants.WEIXIN.equalsIgnoreCase(way)) {
            return R.drawable.pay_way_logo_weixin;
        } else if (AppConstants.GOOGLE.equalsIgnoreCase(way)) {
            return R.drawable.pay_way_logo_google;
        }
        return 0;
    }

    // ==================== misc ====================

    public static String getAppVersion(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    public static boolean isOlderThanOneDay(long time) {
        return System.currentTimeMillis() - time > AppConstants.ONE_DAY_MILLIS;
    }

    public static boolean isSameDay(long time) {
        return TimeUtils.isSameDay(time, System.currentTimeMillis());
    }
}
