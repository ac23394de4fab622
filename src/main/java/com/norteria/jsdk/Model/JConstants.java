/*
 * Holds the constants shared across the SDK. These are integer codes for screen orientation,
 * splash requests, actions, results and log events; service endpoint URLs; and the string keys for
 * payment, response and role fields. Callers compare the integer codes by value, so each code only
 * needs to differ from the others in its group.
 */
package com.norteria.jsdk.Model;

public class JConstants {

    public static final int PORTAIT = 611;
    public static final int LANDSCAPE = 183;

    public static final int SPLASH_REQUEST = 563;
    public static final int SPLASH_RESULT = 466;

    public static class ActionType {
        public final static int LOGIN = 355;
        public final static int QUIT = 273;
    }

    private static String jsdk_version = "1.1.4";

    /**
     * Each endpoint URL is built once, when this class is initialised, by appending a path to
     * HOST.
     */
    public static class URL {

        private static String HOST = "https://service.example/";

        private static boolean isDebug = false;


        static {
            // Static initialisers run in textual order, so this host switch takes effect before
            // the URL fields below are built; moving those fields above the block would fix them
            // to the default host.
            if (isDebug) {
                HOST = "http://test.service.example/";
            }
        }

        // 获取渠道ID
        public static String CHANNEL_URL = HOST + "oauth/getChannel";
        
        public static String BUGLY_APPID = HOST + "oauth/buglyId";

        public static String TOKEN_URL = HOST + "oauth/token";
        public static String PAY_URL = HOST + "pay/pay";

        public static String DEMO_NOTIFY = HOST + "pay/demoNotify";

        public static String CHANNEL_PARAMS = HOST + "oauth/getChannelParams";

    }

    /**
     * Each constant's value is the field name used in the data, which often differs from the
     * constant's name, for example AMOUNT is total_fee and ORDER_ID is cp_trade_no.
     */
    public static class PayParams {
        public static final String APP_ID = "jh_app_id";
        public static final String AMOUNT = "total_fee";
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_NAME = "product";
        public static final String PAY_INFO = "body";
        public static final String ROLE_ID = "app_role_id";
        public static final String ROLE_NAME = "app_role_name";
        public static final String NOTIFY_URL = "notify_url";
        public static final String SIGN = "sign";
        public static final String TIME = "time";
        public static final String EXTRA = "extra";
        public static final String EXTRA_DATA = "extra_data";
        public static final String EXPIRE_IN = "it_b_pay";
        public static final String ORDER_ID = "cp_trade_no";
        public static final String SERVER_ID = "server_id";
        public static final String RATE = "exchange_rate";
        public static final String TYPE = "type";
        public static final String ORDER_DATA = "order_data";
        public static final String ACCESS_TOKEN = "access_token";
    }

    /**
     * CONTENT and RET hold the same text, content and ret, that JBugly reads from its response.
     */
    public static class KEY {
        public static final String CONTENT = "content";
        public static final String USER_NAME = "user_name";
        public static final String USER_ID = "user_id";
        public static final String AUTHORIZE_CODE = "authorize_code";
        public static final String MSG = "msg";
        public static final String RET = "ret";
        public static final String ACCESS_TOKEN = "access_token";
    }

    /**
     * The codes in this group are all distinct. TOKEN_SUCCESS equals 1, the same ret value JBugly
     * treats as success, and QUIT is the code Utils.normalQuit reports, not ActionType.QUIT.
     */
    public static class RET {
        public static final int LOGIN_SUCCESS = 951;
        public static final int PAY_SUCCESS = 989;
        public static final int PAY_FAIL = 645;
        public static final int PAY_CANCEL = 867;
        public static final int FAIL = -1;
        public static final int TOKEN_SUCCESS = 1;
        public static final int QUIT = 322;
        public static final int LOGIN_FAIL = 83;
        public static final int LOGIN_CANCEL = 24;
        public static final int INIT_OK = 909;
    }

    /**
     * SERVER_ID has the same text as PayParams.SERVER_ID.
     */
    public static class RoleData {
        public static final String ROLE_ID = "role_id";
        public static final String SERVER_ID = "server_id";
        public static final String LEVEL = "level";
        public static final String ROLE_NAME = "role_name";
        public static final String SERVER_NAME = "server_name";
        public static final String VIP_LEVEL = "vip_level";
        public static final String UID = "uid";
        public static final String GUILD = "guild";
        public static final String BALANCE = "balance";

    }


    /**
     * Integer codes naming the kind of game event being logged.
     */
    public static class LogType {
         public static final int ENTER_GAME = 634;
         public static final int ROLE_UPGRADE = 214;
         public static final int ROLE_CREATE_PAGE = 141;
         public static final int SERVER_PAGE = 873;
         public static final int ROLE_CREATE_SUCCESS = 353;

    }

}
