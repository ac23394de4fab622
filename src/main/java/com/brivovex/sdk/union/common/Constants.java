/*
 * Holds the SDK's shared constants: numeric result codes passed between components, string keys
 * for request and response maps, and HTTPS endpoints that are built when their class loads. The
 * URL and Pay groups read the outer class's scheme in http and domain suffix in domainSuffix.
 * Constants' static block must therefore settle those two fields before either group is first
 * used. Several groups reuse the same number or name, so a value only has meaning together with
 * the group it came from.
 */
package com.brivovex.sdk.union.common;

/**
 * Every int and String here that is assigned a literal is a compile-time constant, so callers
 * compile the value into their own code; changing one requires rebuilding every class that uses
 * it.
 */
public class Constants {
    public static final int INTERNAL_ERROR = 240;
    /**
     * This NET_WORK_REQUEST_FAIL is 241, while User.NET_WORK_REQUEST_FAIL is 170, so the
     * qualifying class decides which value a reference gets.
     */
    public static final int NET_WORK_REQUEST_FAIL = 241;
    public static final int SplashCode = 907;

    public static class Third_Sdk_Login {
        public static final int THIRD_SDK_LOGIN_SUCCESS = 229;
        public static final int THIRD_SDK_LOGIN_FAIL = 447;
    }

    public static class LogType {
        public static final int ROLE_CREATE_SUCCESS = 353;
        public static final int ROLE_CREATE_PAGE = 141;
        public static final int ENTER_GAME = 634;
        public static final int SERVER_PAGE = 873;
    }

    public static class Ysdk_Ret {
        public static final int CURRENT_ORDER_SUCCESS = 233;
        public static final int CURRENT_ORDER_CONTINUE = 924;
    }
    /**
     * RoleData, Sdk, OS, HttpCommon and Server are inner rather than static nested classes. They
     * are still used as Constants.RoleData.UID without an instance, but before Java 16 their
     * static members must stay compile-time constants or the code will not compile.
     */
    public class RoleData {
        public static final String UID = "uid";
        public static final String Roleid = "role_id";
        public static final String Rolename = "role_name";
        public static final String Servername = "server_name";
        public static final String Serverid = "server_id";
        public static final String Level = "level";
    }

    public class Sdk {
        public static final String APP_ID = "jh_app_id";
        public static final String APP_KEY = "jh_app_key";
        public static final String CHANNEL_ID = "jh_channel";
        public static final String TDGA_ID = "tdga_id";
        public static final String JH_SIGN = "jh_sign";
        public static final String SDK_VERSION = "sdk_version";
    }

    public class OS {
        public static final String OS = "os";
        public static final String ANDROID_VERSION = "android_version";
        public static final String ANDROID_SDK_LEVEL = "android_sdk_level";
        public static final String DEVICE_ID = "device_id";
        public static final String DEVICE_NAME = "device_name";
        public static final String IMEI = "imei";
        public static final String IP_ADDR = "ip_addr";
    }

    public class HttpCommon {
        public static final String EXTRA = "extra_data";
        public static final String TIME_STAMP = "time";
        public static final String SIGN = "sign";
    }

    public static final class Init {
        public static final int INIT_OK = 64;
        public static final int INIT_FAIL = 65;

        public Init() {
        }
    }

    public class Server {
        public static final String RET_CODE = "ret";
        public static final String MSG = "msg";
        public static final String CONTENT = "content";
        public static final String AUTHORIZE_CODE = "authorize_code";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String EXPIRE = "expire";
        public static final String FLOAT_ACCOUNT = "account";
        public static final String FLOAT_GIFT = "gift";
        public static final String FLOAT_ACTIVITY = "activity";
        public static final String FLOAT_HOME_PAGE = "home_page";
        public static final String FLOAT_WIDGET = "float_widget";
        public static final String FLOAT_NEW_GAME = "new_game";
        public static final String SMS_CODE = "code";
        public static final String REG_TYPE = "reg_type";
        public static final String REG_TYPE_QUICK = "4";    //快速注册类型
        public static final String STATUS = "status";
        /**
         * CODE_OK is 1 and CODE_FAIL is 0, the reverse of User, where LOGIN_SUCCESS is 0 and
         * LOGIN_FAIL is 1, so a numeric result must be compared against the group that matches its
         * source.
         */
        public static final int CODE_OK = 1;
        public static final int CODE_FAIL = 0;
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String PAY_TYPE = "pay_type";
        public static final String PAY_INFO = "pay_info";
    }

    public static final class User {
        /**
         * Login outcomes take 0 to 4, sign-up 10 to 12, SMS and password 21 to 26, quit 27, login
         * status 16 to 18 and phone binding 32 to 35; the strings are map keys, and m and f are
         * the gender values.
         */
        public static final int NO_NETWORK = 4;
        public static final int LOGIN_SUCCESS = 0;
        public static final int LOGIN_FAIL = 1;
        public static final int LOGIN_CANCEL = 2;
        public static final int LOGIN_INPROGRESS = 3;
        public static final int GET_TOKEN_SUCESS = 1;
        public static final int GET_TOKEN_FAIL = 0;
        public static final int NET_WORK_REQUEST_FAIL = 170;
        public static final int SIGN_UP_SUCCESS = 10;
        public static final int SIGN_UP_FAIL = 11;
        public static final int SIGN_UP_INPROGRESS = 12;
        public static final int SEND_SMS_CODE_FAIL = 21;
        public static final int SEND_SMS_CODE_SUCCESS = 22;
        public static final int VALIDATE_SMS_CODE_FAIL = 23;
        public static final int VALIDATE_SMS_CODE_SUCCESS = 24;
        public static final int RESET_PASSWORD_FAIL = 25;
        public static final int RESET_PASSWORD_SUCCESS = 26;
        public static final int QUIT_GAME = 27;
        public static final int STATUS_LOGINED = 16;
        public static final int STATUS_LOGOUT = 17;
        public static final int STATUS_UNKNOWN = 18;
        /**
         * BIND_TEL_SUCCESS through BINDED_TEL use 32 to 35, the same numbers as Pay.PAY_SUCCESS
         * through PAY_INPROGRESS, so a receiver must know which flow produced a code before
         * comparing it.
         */
        public static final int BIND_TEL_SUCCESS = 32;
        public static final int BIND_TEL_FAIL = 33;
        public static final int NO_BIND_TEL = 34;
        public static final int BINDED_TEL = 35;
        public static final String USER_NAME = "user_name";
        public static final String PASSWORD = "password";
        public static final String SMS_CODE = "sms_code";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String AUTO_LOGIN = "auto_login";
        public static final String AUTHORIZE_CODE = "authorize_code";
        public static final String GENDER = "gender";
        public static final String AVATAR = "avatar";
        public static final String LAST_LOGIN_TIME = "last_login";
        public static final String USER_ID = "user_id";
        public static final String UID = "uid";
        public static final String MSG = "msg";
        public static final String CONTENT = "content";
        public static final String STATUS = "status";
        public static final String MALE = "m";
        public static final String FEMALE = "f";

        public User() {
        }
    }

    public static final class URL {
        public static final String LOGIN;    //登录账号url
        public static final String GET_QUICK_SIGN_UP_INFO;  //快速注册账号url
        public static final String SIGN_UP; //免费注册URL
        public static final String SIGN_UP2;//免费注册URL
        public static final String RESET_PWD;       //重置密码URL
        public static final String BIND_TEL;       //绑定手机URL
        public static final String SEND_CODE;   //发送短信验证码URL
        public static final String VALIDATE_SMS_CODE;   //验证短信验证码URL
        public static final String FLOAT_WIDGET_SETTING; // 获取悬浮窗设定
        public static final String GET_CONFIG; // 获取配置

        static {
            // Each endpoint joins Constants.http, a host prefix, Constants.domainSuffix and a path.
            // Reading Constants.http first runs Constants' own static initialization, so the
            // settled scheme and suffix are used. The strings are fixed once this class
            // initializes, and later assignments to http or domainSuffix do not change them.
            LOGIN = Constants.http + "://oauth.unionsdk." + Constants.domainSuffix + ".example/oauth/authorize";
            GET_QUICK_SIGN_UP_INFO = Constants.http + "://oauth.unionsdk." + Constants.domainSuffix + ".example/user/quickRegV3";
            SIGN_UP = Constants.http + "://oauth.unionsdk." + Constants.domainSuffix + ".example/user/userRegV3";
            SIGN_UP2 = Constants.http + "://oauth.unionsdk." + Constants.domainSuffix + ".example/userTest/userRegV3";
            RESET_PWD = Constants.http + "://oauth.unionsdk." + Constants.domainSuffix + ".example/user/changeUserInfo";
            BIND_TEL = Constants.http + "://oauth.unionsdk." + Constants.domainSuffix + ".example/user/bindTel";
            SEND_CODE = Constants.http + "://oauth.unionsdk." + Constants.domainSuffix + ".example/user/sendCode";
            VALIDATE_SMS_CODE = Constants.http + "://oauth.unionsdk." + Constants.domainSuffix + ".example/user/checkCode";
            // These two use different subdomains from the account endpoints above; all ten still
            // share one scheme and one suffix.
            FLOAT_WIDGET_SETTING = Constants.http + "://lianyun.unionsdk." + Constants.domainSuffix + ".example/index/floatSetting";
            GET_CONFIG = Constants.http + "://union.unionsdk." + Constants.domainSuffix + ".example/api/getConfig";
        }
    }

    /**
     * Pay holds payment result codes 32 to 39, map keys and four endpoints that follow the same
     * build rule as URL.
     */
    public static final class Pay {
        public static final String PAY_URL;
        public static final String PAY_TEST_URL;
        public static final String ZWX_PAY_URL;
        public static final int PAY_SUCCESS = 32;
        public static final int PAY_FAIL = 33;
        public static final int PAY_CANCEL = 34;
        public static final int PAY_INPROGRESS = 35;
        public static final int PAY_NET_WORK_ERROR = 36;
        public static final int PAY_UNKNOWN = 37;
        public static final int GET_ORDER_SUCCESS = 38;
        public static final int GET_ORDER_FAIL = 39;
        public static final String CHECKING_ORDER_URL;
        public static final String ORDER = "order";
        public static final String PAY_TYPE = "type";
        public static final String MSG = "msg";

        public Pay() {
        }

        static {
            // The three request endpoints differ only in their path segment, and each ends with a
            // slash; CHECKING_ORDER_URL uses the same subdomain as URL.GET_CONFIG.
            PAY_URL = Constants.http + "://pay.unionsdk." + Constants.domainSuffix + ".example/api/request/";
            PAY_TEST_URL = Constants.http + "://pay.unionsdk." + Constants.domainSuffix + ".example/ApiTest/request/";
            ZWX_PAY_URL = Constants.http + "://pay.unionsdk." + Constants.domainSuffix + ".example/zwxApi/request/";
            CHECKING_ORDER_URL = Constants.http + "://union.unionsdk." + Constants.domainSuffix + ".example/api/backState";
        }

        public class Type {
            /**
             * Type numbers are not contiguous (2 to 6, then 10, 12, 20 and 21), so mapping code
             * has to list each value rather than check a range.
             */
            public static final int WANYIN_PAY = 2;
            public static final int UNION_PAY = 3;
            public static final int TEN_PAY = 4;
            public static final int YIBAO_PAY = 5;
            public static final int WEIXIN_PAY = 6;
            public static final int ALIPAY = 10;
            public static final int WFTPAY = 12;
            public static final int ZWXPAY = 20;
            public static final int LIANLIAN_PAY = 21;

            public Type() {
            }
        }
    }

    public static final String TAG = "UNIONSDK";
    /**
     * http and domainSuffix are public and can be reassigned, but only the values they hold when
     * URL or Pay first initializes reach the built endpoints: https and com while isDebug is false.
     */
    public static String http = "https";
    public static String domainSuffix = "com";

    public Constants() {
    }

    static {
        // debug builds switch to plain http and the test domain
        boolean isDebug = false;
        // isDebug is a local constant, so switching it means editing this block. The block sits
        // below the http and domainSuffix initializers and runs after them in source order. If it
        // were moved above them, those initializers would run later and undo the switch.
        if (isDebug) {
            http = "http";
            domainSuffix = "cn";
        }

    }
}
