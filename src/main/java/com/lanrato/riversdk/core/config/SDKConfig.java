package com.lanrato.riversdk.core.config;

/**
 * 37SDK配置类
 * SDK相关的配置:adwords_appid,appsflyer_key等
 */
public class SDKConfig {

    /**
     * productId
     */
    public static final String PRODUCTID = "21";

    /**
     * SDK服务器地址 (install report, login, role report, purchase verification, user center)
     */
    public static final String SERVER_URL = "http://127.0.0.1:18037";

    /**
     * These are compile-time String constants, so classes using them inline the values. A change
     * needs those classes recompiled as well.
     */
    public static final String ADWORDS_APP_ID = ""; // google adwords_app_id
    public static final String ADWORDS_APP_INSTALL_LABEL = ""; // google adwords_app_install_label
    /**
     * Held as a decimal string, "0.00", like the other fields rather than as a number.
     */
    public static final String ADWORDS_APP_INSTALL_VALUE = "0.00"; // google adwords_app_install  value
    public static final String ADWORDS_PURCHASE_LABEL = ""; // google adwords_app_purchase_label

    /**
     * google api key ,用于google内购校验,请替换这个值为贵公司的real公钥
     */
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

    /**
     * location信息
     */
    public static final String LOCATION = "";

    /**
     * api_secret_key
     */
    public static final String SECRETKEY = "YOUR_SECRET_KEY";
    /**
     * passport key
     */
    public static final String PASSPORTKEY = "YOUR_PASSPORT_KEY";

    /**
     * 游戏代码
     */
    public static final String GAMECODE="mro";

    /**
     * 推广渠道码
     */
    public static final String PTCODE = "37games";

    /**
     * appsflyer的统计key
     */
    public static final String APPFLYER_KEY ="YOUR_APPSFLYER_KEY";

    /**
     * facebook的key
     */
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    /**
     * google analytics
     */
    public static final String GA_USER_ID ="";

    /**
     * chartboost statistical key
     */
    public static final String CHARTBOOST_APP_ID = "";  // chartboost_app_id
    public static final String CHARTBOOST_APP_SIGNATURE = "";  // chartboost_app_signature

    /**
     * inmobi statistical key
     */
    public static final String INMOBI_APP_ID = "";  // inmobi_app_id

}
