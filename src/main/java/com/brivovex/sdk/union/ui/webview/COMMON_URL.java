/*
 * Builds four base hosts from Constants pieces and derives page and API endpoints from them. Hosts
 * are final and concatenated once, when the class is first loaded, so later changes to the
 * Constants values do not reach them. The endpoint fields are public and non-final, so other code
 * can overwrite any of them at run time.
 */
package com.brivovex.sdk.union.ui.webview;

import com.brivovex.sdk.union.common.Constants;

/**
 * SDK 页面与接口地址; 页面地址在初始化时由配置接口更新
 */
public class COMMON_URL {
    private static final String UNION = Constants.http + "://union.unionsdk." + Constants.domainSuffix + ".example";
    private static final String OAUTH = Constants.http + "://oauth.unionsdk." + Constants.domainSuffix + ".example";
    private static final String PAY = Constants.http + "://pay.unionsdk." + Constants.domainSuffix + ".example";
    private static final String LIANYUN = Constants.http + "://lianyun.unionsdk." + Constants.domainSuffix + ".example";

    /**
     * The only endpoint taken straight from Constants rather than built on one of the hosts above.
     */
    public static String URL_INTERFACE = Constants.URL.GET_CONFIG;
    public static String URL_LOGIN = UNION + "/h5/login";
    public static String URL_PAY = UNION + "/h5/pay";
    public static String URL_GIFT = UNION + "/h5/gift";
    public static String URL_NEWGAME = UNION + "/h5/newGame";
    public static String URL_USER_CNTER = UNION + "/h5/userCenter";

    /**
     * API endpoints below are spread across the union, lianyun, oauth and pay hosts.
     */
    public static String THIRD_SDK_STATUS = UNION + "/api/thirdSdkStatus";
    public static String SHOW_STATUS = UNION + "/api/showStatus";
    public static String BULLETIN = UNION + "/api/bulletin";
    public static String LOG_REPORT = LIANYUN + "/index/logReport";
    public static String THIRD_SDK_UNIQUE = OAUTH + "/user/thirdSdkUnique";
    public static String YSDK_ORDER_CHECK = PAY + "/ysdk/checkOrder";
    public static String YSDK_ORDER_STATUS = PAY + "/ysdk/orderStatus";
    public static String HUAWEI_PARAMS = PAY + "/huawei/params";
    public static String GENRATE_MSG = PAY + "/huawei/sign";
    public static String HUAWEI_CHECK = OAUTH + "/huawei/checkPlayer";

    /**
     * Starts empty; nothing in this class sets it.
     */
    public static String bindStatus = "";
}
