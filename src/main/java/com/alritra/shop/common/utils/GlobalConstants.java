/*
 * Groups fixed string values under field names so every caller refers to the same key text; the
 * class itself never reads or writes any of them.
 */
package com.alritra.shop.common.utils;

public class GlobalConstants {

    public static final String SITE_CODE = "site_code";
    public static final String KEY_ACCOUNT = "account";
    public static final String VIEWPAGE = "viewpage";
    public static final String ORDER_TIME = "order_time";
    public static final String CUSTOM = "custom";
    public static final String USERINFO = "userinfo";

    /**
     * Field name and value differ here: MOBILE holds the text contacts_mobile, not mobile.
     */
    public static final String MOBILE = "contacts_mobile";
    public static final String USER_ID = "user_id";
    public static final String USER_TYPE = "user_type";
    public static final String TOKEN = "token";
    public static final String TOKEN_TIME = "token_time";
    public static final String USER_NAME = "user_name";
    public static final String DEVICE_TOKEN = "deviceToken";

    public static final String TOKEN_JSON = "token_json";
    public static final String APOLLO_CONFIG = "apollo_config";
    /**
     * G_VERSION holds the bare text version, while GSHELL_VERSION has its own distinct value, so
     * the two keys cannot collide.
     */
    public static final String G_VERSION = "version";
    public static final String GSHELL_VERSION = "g_shell_version";
    public static final String CITY_NAME = "city_name";
    public static final String CITY_CODE = "city_code";


    /**
     * These three use field names identical to their values, in mixed case unlike the upper-case
     * names above.
     */
    public static final String AMapLocation = "AMapLocation";
    public static final String Downgrade = "Downgrade";
    public static final String CheckedUpdata = "CheckedUpdata";
}
