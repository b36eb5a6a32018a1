package com.sk.kfit.constant;

import com.sk.kfit.model.UserInfo;

/**
 * The app's settings and the state that the screens share.
 */
public class SysConfig {
    public static String SPID = "212";
    public static String SALT = "sk-kfit-2019";
    public static String AppName = "kfit";
    /** The Hisense pay SDK's app key and secret (SPID 202): placeholders, as the code holds no real values. */
    public static final String HISENSE_APP_KEY = "YOUR_HISENSE_APP_KEY";
    public static final String HISENSE_APP_SECRET = "YOUR_HISENSE_APP_SECRET";

    public static String CDN_BROADCAST_ACTION = "com.sk.kfit.CDN_RESULT";
    public static String CDN_DATA = "cdn_data";

    public static String AD_INDEX_NAME = "ad_index";
    public static String AD_INDEX_KEY = "ad_index_key";
    public static String AD_LIST_NAME = "ad_list";
    public static String AD_LIST_KEY = "ad_list_key";
    public static String NOTICE_INDEX_NAME = "notice_index";
    public static String RETAIN_INDEX_KEY = "retain_index";
    public static String START_PAGE_AD_KEY = "start_page_ad";
    public static String PRE_AD_KEY = "pre_ad";
    public static String STOP_AD_KEY = "stop_ad";

    /** Device guid, SPID-md5, set at start-up. */
    public static String GUID = "";
    /** Logged-in user, "" when logged out. */
    public static String USER_ID = "";
    public static String TICKET = "";
    public static UserInfo userInfo;

    public static String SK_UPDATE_URL = "";
    /** 0 up to date, 1 optional, 2 forced. */
    public static int SK_UPDATE_TYPE = 0;
    public static String SK_UPDATE_DESC = "";
    public static String SK_UPDATE_VERSION = "";
    /** 1 ready to download, 2 downloading. */
    public static int SK_UPDATE_STATE = 1;
    /** Set when the optional update is skipped at start-up. */
    public static boolean updateSkipped = false;
    /** The update download goes on while this is 0. */
    public static int updateCancelled = 0;

    /** Screen class: 1280, 1920 or 3840. */
    public static int RESOLUTION = 1920;
}
