/*
 * Receives YSDK callbacks for crash reports, login, wake-up, relation data and payment, and turns
 * each result flag into a call on the IYsdkApi given at construction. Where a flag has a message,
 * it is shown through Utils.show with the stored Context. Login and wake-up results choose between
 * letUserLogin, showDiffLogin and letUserLogout. Successful payment states go to sendResult, while
 * payment errors only show and log a message. The class keeps no state beyond the Context and the
 * IYsdkApi, so each callback acts only on its own argument.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.brivovex.sdk.union.iapi.IYsdkApi;
import com.norteria.jsdk.Model.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YYBCallback implements BuglyListener, UserListener, PayListener {
    private final IYsdkApi ysdkApi;

    /**
     * Both arguments are stored as given. The context is used only for Utils.show messages, and
     * ysdkApi receives every login, logout and payment decision.
     */
    public YYBCallback(Context context, IYsdkApi ysdkApi) {
        this.context = context;
        this.ysdkApi = ysdkApi;
    }

    private Context context;
    @Override
    public String OnCrashExtMessageNotify() {
        Date nowTime = new Date();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on " + time.format(nowTime);
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // Always returns an empty array, so no extra binary data is attached to a crash report.
        return new byte[0];
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Only flag 0 calls letUserLogin; every other flag, listed or not, ends in letUserLogout.
        // The listed flags show a message first: for example, flag 1004 shows the install-QQ
        // prompt and then logs out.
        Log.d("called");
        Log.d("ret.flag"+ret.flag);
        Log.d(ret.toString());
        // YSDK login result flags
        switch (ret.flag) {
            case 0:
                ysdkApi.letUserLogin();
                break;
            // 1001 and 2002 show the same cancel message. Flags 1002 to 1005 carry QQ messages,
            // 2000 to 2004 carry WeChat messages, and 3100 and 3101 carry account-state messages.
            case 1001:
                Utils.show(context, "用户取消授权，请重试");
                ysdkApi.letUserLogout();
                break;
            case 1002:
                Utils.show(context, "QQ登录失败，请重试");
                ysdkApi.letUserLogout();
                break;
            case 1003:
                Utils.show(context, "QQ登录异常，请重试");
                ysdkApi.letUserLogout();
                break;
            case 1004:
                Utils.show(context, "手机未安装手Q，请安装后重试");
                ysdkApi.letUserLogout();
                break;
            case 1005:
                Utils.show(context, "手机手Q版本太低，请升级后重试");
                ysdkApi.letUserLogout();
                break;
            case 2000:
                Utils.show(context, "手机未安装微信，请安装后重试");
                ysdkApi.letUserLogout();
                break;
            case 2001:
                Utils.show(context, "手机微信版本太低，请升级后重试");
                ysdkApi.letUserLogout();
                break;
            case 2002:
                Utils.show(context, "用户取消授权，请重试");
                ysdkApi.letUserLogout();
                break;
            case 2003:
                Utils.show(context, "用户拒绝了授权，请重试");
                ysdkApi.letUserLogout();
                break;
            case 2004:
                Utils.show(context, "微信登录失败，请重试");
                ysdkApi.letUserLogout();
                break;
            case 3100:
                Utils.show(context, "您尚未登录或者之前的登录已过期，请重试");
                ysdkApi.letUserLogout();
                break;
            case 3101:
                Utils.show(context, "您的账号没有进行实名认证，请实名认证后重试");
                ysdkApi.letUserLogout();
                break;
            // Any unlisted flag, including one added to YSDK later, logs out without showing a
            // message.
            default:
                ysdkApi.letUserLogout();
                break;
        }

    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        // Only 3303 and 3302 avoid a logout: 3303 hands the choice to showDiffLogin and 3302 does
        // nothing, while 3301 and every other flag call letUserLogout.
        Log.d("called");
        Log.d("flag:" + ret.flag);
        Log.d("msg:" + ret.msg);
        Log.d("platform:" + ret.platform);

        if(3303 == ret.flag)
        {
            //需要用户回应是否切换的情况
            Log.d("diff account");
            ysdkApi.showDiffLogin();
        }
        else if(3301 == ret.flag)
        {
            //需要重新登录
            Log.d("need login");
            ysdkApi.letUserLogout();
        }
        else if(3302 == ret.flag)
        {
            //拉起成功，无需处理
        }
        else
        {
            //默认都执行一次登出操作，清理登陆态
            Log.d("logout");
            ysdkApi.letUserLogout();
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        // Builds a summary of flag, msg and platform, then appends either the first person's
        // fields or a fixed failure text.
        String text = "";
        text = text + "flag:" + relationRet.flag + "\n";
        text = text + "msg:" + relationRet.msg + "\n";
        text = text + "platform:" + relationRet.platform + "\n";

        // The null check comes first, so a null persons list never reaches size(). A null or empty
        // list takes the else branch, and only the first element is read even when several persons
        // are returned.
        if(relationRet.persons != null && relationRet.persons.size() > 0)
        {
            PersonInfo info = relationRet.persons.firstElement();
            String nick_name = "nick_name: " + info.nickName + "\n";	//昵称
            String open_id = "open_id: " + info.openId + "\n";			//第三方id
            String userId = "userId: " + info.userId + "\n";			//用户id
            String gender = "gender: " + info.gender + "\n";			//性别
            String picture_small = "picture_small: " + info.pictureSmall + "\n";		//小头像
            String picture_middle = "picture_middle: " + info.pictureMiddle + "\n";		//中头像
            String picture_large = "picture_large: " + info.pictureLarge + "\n";		//大头像
            String provice = "provice: " + info.province + "\n";		//省
            String city = "city: " + info.city + "\n";					//市
            String country = "country: " + info.country + "\n";			//国家

            text = text + "UserInfoResponse json: \n" + nick_name + open_id + userId + gender + picture_small
                    + picture_middle + picture_large + provice + city + country;
        }
        else
        {
            text = text + "relationRet.persons is bad";
        }
    }
    @Override
    public void OnPayNotify(PayRet ret) {


        // A ret of 0 routes to payState handling; any other ret is handled by flag, and sendResult
        // is not called on that path.
        if(0 == ret.ret)
        {
            // States 0, 1, 2 and -1 are each forwarded unchanged to sendResult. Any other payState
            // matches no case, so nothing is sent.
            switch (ret.payState)
            {
                case 0:
                    ysdkApi.sendResult(ret.payState);
                    break;
                case 1:
                    ysdkApi.sendResult(ret.payState);
                    break;
                case 2:
                    ysdkApi.sendResult(ret.payState);
                    break;
                case -1:
                    ysdkApi.sendResult(ret.payState);
                    break;
            }
        }
        else
        {
            // Each flag only shows and logs a message, and only 3100 also logs the user out. For
            // example, flag 4001 shows the cancel message and leaves the login in place.
            switch (ret.flag) {
                case 3100:
                    Utils.show(context, "登录态过期，请重新登录");
                    Log.e("登录态过期，请重新登录：" + ret.toString());
                    ysdkApi.letUserLogout();
                    break;
                case 4001:
                    Utils.show(context, "用户取消支付");
                    Log.e("用户取消支付" + ret.toString());
                    break;
                case 4002:
                    Utils.show(context, "支付失败，参数错误");
                    Log.e("支付失败，参数错误" + ret.toString());
                    break;
                // Any other flag gets the generic payment-error message, and the log records the
                // full ret.
                default:
                    Utils.show(context, "支付异常");
                    Log.e("支付异常" + ret.toString());
                    break;
            }
        }
    }

}
