/*
 * Shared string keys and integer codes used across the SDK for init config, device-report fields,
 * login responses, error results, lifecycle events and role or event tracking. Nested classes only
 * group the constants, and nothing here holds state. Values are matched exactly by whatever reads
 * or writes them, so changing a value breaks any stored or transmitted data that uses the old
 * spelling.
 */
package com.evdelix.union.dl_common.utils;

public class DlUnionConstants {


    /**
     * Key for a cached agent ID entry in shared preferences.
     */
    public final static class SpConstant {
        public final static String SP_CACHE_USER_INFO_AGENT_ID = "cache_user_info_agent_id";
    }



    /**
     * Names of configuration entries read during initialization.
     */
    public final static class InitCfg {
        public static final String CHANNEL_ID = "CHANNEL_CHANNEL_ID";
        public final static String CODE = "CODE";
        public final static String DESCRIPTION = "DESCRIPTION";
        public static final String APP_KEY = "APP_KEY";

        public static final String CHANNEL_NAME = "CHANNEL_CHANNEL_NAME";
        /**
         * GAME_ID and CHANNEL_GAME_ID carry the same string, so either constant reads the same
         * entry.
         */
        public static final String GAME_ID = "CHANNEL_GAME_ID";
        public static final String SHOW_EXIT = "SHOW_EXIT";
        public static final String BACKGROUND_TRANSPARENT = "BACKGROUND_TRANSPARENT";
        public static final String CHANNEL_GAME_ID = "CHANNEL_GAME_ID";
        public static final String CHANNEL_SDK_VERSION = "CHANNEL_SDK_VERSION";
        public static final String MERCHANT_ID = "MERCHANT_ID";
        public static final String PRODUCT_NAME = "PRODUCT_NAME";
        public static final String APP_NAME = "APP_NAME";
        public static final String RATE = "RATE";
        public static final String CPID = "CPID";
        public static final String PUBLIC_KEY = "PUBLIC_KEY";
        public static final String APP_ID = "APP_ID";
        public static final String LANDSCAPE = "LANDSCAPE";

        public static final String VERSION = "VERSION";

        /**
         * The constant names and their values use different prefixes. Code must go by the value,
         * which is what is actually looked up.
         */
        public static final String JH_AGENT_GAME_ID = "DL_AGENT_GAME_ID";
        public static final String JH_AGENT_CHANNEL_ID = "DL_AGENT_CHANNEL_ID";
    }

    /**
     * Field names for the device report sent to the server. Several are filled by DeviceUtil
     * getters, which may supply empty strings when permission or platform limits block a value.
     */
    public final static class ServerParams{

        public static final String WIFI_NAME = "wifi_name";
        public static final String BRAND = "brand";  //手机品牌
        public static final String MODEL = "model";  // model
        public static final String BATTERY_LEVEL = "battery_level";   //电池电量
        public static final String SCREEN_BRIGHTNESS = "screen_brightness"; //屏幕亮度
        public static final String FINGERPRINT = "fingerprint";   //设备指纹
        public static final String DEVICE_NAME = "device_name"; //设备名称
        public static final String DEVICE_ID = "device_id";  //硬件id 主板id
        public static final String ANDROID_ID = "android_id"; // android id
        public static final String ANDROID_IMEI = "android_imei"; //android imei dangerous
        public static final String ANDROID_IMEI2 = "android_imei2"; //android imei2 dangerous
        public static final String ANDROID_ADV_ID = "android_adv_id"; //广告id
        public static final String GPS = "gps";               //gps 经纬度
        public static final String BLUETOOTH = "bluetooth"; //蓝牙
        public static final String SDK_TYPE = "sdk_type";  //sdk类型
        public static final String SDK_VER = "sdk_ver"; //sdk版本号
        public static final String NET_TYPE = "net_type";   //4g
        public static final String IMSI = "imsi";  //sim资料 dangerous
        public static final String MAC = "mac";
        public static final String PACKAGE_NAME = "package_name";  //游戏包名
        public static final String OS_VER = "os_ver";  //os version
        public static final String OS_TYPE = "os_type";  // android ios
        public static final String SCREEN_WIDTH = "screen_width"; // width
        public static final String SCREEN_HEIGHT = "screen_height";   //height
        /**
         * The constant's name is spelled as shown, but its value is "user_agent", and that value
         * is what gets sent.
         */
        public static final String USER_AGETN = "user_agent";  // user agent
        /**
         * Lowercase here, while User.OAID uses "OAID". The two keys are different strings and are
         * not interchangeable.
         */
        public static final String OAID = "oaid";
    }

    /**
     * Field names expected in a login response object.
     */
    public final static class LOGIN_RSP {
        public final static String CODE = "code";
        public final static String LOGIN_INFO = "loginInfo";
        public final static String UID = "uid";
        public final static String TOKEN = "token";
    }

    public final static class ClientExtraConstantKey {
        public final static String PRODUCT_COUNT_LIMIT = "product_count_limit";
    }
    /**
     * Result codes are grouped by range: 0 for success and -1 as the only negative value, 1 to 8
     * for general failures, 11 to 14 for payment, 21 to 27 for login, logout and exit outcomes,
     * and 30 to 33 for logout or exit choices with or without UI. Codes must stay unique across
     * groups because a single int carries the result.
     */
    public final static class ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_INTERNAL = -1;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_UNKNOWN = 2;
        public static final int ERR_ILL_PARAMS = 3;

        public static final int ERR_FAIL = 4;
        public static final int ERR_NO_LOGIN = 5;
        public static final int ERR_SERVER_BUSY = 6;
        public static final int ERR_REAL_NAME_REGIST_FAIL = 7;
        public static final int INIT_FAIL = 8;
        public static final int ERR_LOGIN_IN_PROGRESS = 21;

        public static final int LOGOUT_SUCCESS = 22;
        public static final int LOGOUT_FAIL = 23;
        public static final int NO_LOGOUT_API = 24;
        public static final int EXIT_WITH_UI = 25;
        public static final int EXIT_NO_UI = 26;
        public static final int ERR_LOGIN_REPORT_ERROR = 27;

        public static final int ERR_LOGOUT_WITH_UI = 30;
        public static final int ERR_LOGOUT_NO_UI = 31;
        public static final int QUIT_GAME = 32;
        public static final int CONTINUE_GAME = 33;
        
        public static final int ERR_PAY_FAIL = 11;
        public static final int ERR_PAY_CANCEL = 12;
        public static final int ERR_PAY_IN_PROGRESS = 13;
        public static final int ERR_PAY_INTERNAL_FAIL = 14;
        

    }

    /**
     * Application lifecycle stages, numbered in the order they occur around onCreate.
     */
    public final static class ApplicationEvent {
        public static final int BEFORE_ON_CREATE = 1;
        public static final int AFTER_ON_CREATE = 2;
        public static final int ON_BIND_CONTEXT = 3;
    }

    public final static class ExtraEventConstant {
        /**
         * The value mixes case and must be matched exactly, including the lowercase "all".
         */
        public static final String OPEN_MALL = "OPEN_Mall";//打开商城
    }

    /**
     * Outcome values for a mini-game level, used alongside User.MINI_GAME_LEVEL.
     */
    public final static class MiniGameConstant {
        public static final int MINI_GAME_LEVEL_PAST = 2;
        public static final int MINI_GAME_LEVEL_FAIL = 3;
    }

    /**
     * Holds two kinds of constants: string keys for role, server and item attributes, and integer
     * codes identifying tracked events. The event codes run from 1 to 17 without gaps.
     */
    public final static class User {
        public static final String UID = "uid";
        public static final String NAME = "name";
        public static final String AGE = "AGE";
        public static final String ACTION = "action";

        public static final String SERVER_ID = "serverID";
        public static final String SERVER_NAME = "serverName";
        public static final String ROLE_ID = "roleID";
        public static final String ROLE_NAME = "roleName";
        public static final String ROLE_LEVEL = "roleLevel";
        public static final String VIP_LEVEL = "vipLevel";
        public static final String ROLE_POWER = "rolePower";
        public static final String ROLE_TYPE = "roleType";
        public static final String ROLE_GENDER = "roleGender";
        public static final String ROLE_EXTRA = "roleExtra";
        public static final String CAMP_ID = "roleCampId";
        public static final String CAMP_NAME = "roleCampName";
        public static final String ASSOCIATION_ID = "roleAssociationId";
        public static final String ASSOCIATION_NAME = "roleAssociationName";
        public static final String ASSOCIATION_POSITION = "roleAssociationPosition";
        public static final String ASSOCIATION_RANK = "roleAssociationRank";
        public static final String BALANCE = "balance";
        public static final String ZONE_ID = "zoneId";
        public static final String ZONE_NAME = "zoneName";
        public static final String MINI_GAME_LEVEL = "miniGameLevel";
        /**
         * Uppercase value, unlike most keys in this class, which are camelCase or snake_case.
         */
        public static final String REMAIN_COIN = "REMAIN_COIN";
        public static final String ROLE_CREATE_TIME = "role_create_time";
        public static final String ROLE_UPDATE_TIME = "role_update_time";


        //自定义事件埋点
        public static final int ENTER_SERVER = 1;  // 进服登录
        public static final int CREATE_ROLE = 2;   // 创建角色
        public static final int UPDATE_LEVEL = 3;  // 角色升级
        public static final int BUY_ITEM = 4;  // 购买物品
        public static final int CHANGE_ROLE_NAME = 5;  //修改角色名
        public static final int SPLASH_START = 6;  //开始Splash
        public static final int SPLASH_FINISH = 7;  //结束Splash
        public static final int LOADING_START = 8; //开始初始Loading
        public static final int LOADING_FINISH = 9; //结束初始Loading
        public static final int LOGIN_PAGE = 10; //显示登录页面，未输入账号密码
        public static final int START_SERVER_PAGE = 11;  // 开始选服
        public static final int START_ROLE_PAGE = 12;  // 开始选角
        public static final int START_SDK_LOGIN_PAGE = 13;  // 开始SDK登录
        public static final int SCREEN_ANIM_START = 14;  // 开始过场动画
        public static final int SCREEN_ANIM_END = 15;  // 结束过场动画
        public static final int ENTER_GAME_CLICK = 16;  // 角色页，点击进入游戏
        public static final int MINI_GAME_PASS_LEVEL = 17; // 小游戏通关，关卡数由 MINI_GAME_LEVEL 属性给出

        public static final String CONSUME_BIND_COIN = "CONSUME_BIND_COIN";
        public static final String CONSUME_COIN = "CONSUME_COIN";
        public static final String REMAIN_BIND_COIN = "REMAIN_BIND_COIN";
        public static final String ITEM_NAME = "ITEM_NAME";
        public static final String ITEM_DESC = "ITEM_DESC";
        public static final String ITEM_COUNT = "ITEM_COUNT";
        public static final String OAID = "OAID";

    }
}
