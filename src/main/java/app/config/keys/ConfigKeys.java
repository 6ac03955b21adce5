/*
 * String constants for configuration. The first group are the key names that settings are looked
 * up by. The second group are the values those keys take: boolean flags written as the text "true"
 * or "false", and three environment names.
 */
package app.config.keys;

public class ConfigKeys {
    public static final String APP_KEY = "APPKEY";
    public static final String ENVIRONMENT = "ENVIRONMENT";
    public static final String AUTH_CODE = "AuthCode";
    public static final String ENABLE_COOKIE = "EnableCookie";
    public static final String KEEP_CUSTOM_COOKIE = "KeepCustomCookie";
    public static final String ENABLE_SCHEME_REPLACE = "EnableSchemeReplace";
    public static final String ENABLE_HTTP_DNS = "EnableHttpDns";
    public static final String CHECK_CONTENT_LENGTH = "CheckContentLength";

    public static final String TRUE_VALUE = "true";
    public static final String FALSE_VALUE = "false";
    public static final String ENV_ONLINE = "online";
    public static final String ENV_PRE = "pre";
    public static final String ENV_TEST = "test";
}
