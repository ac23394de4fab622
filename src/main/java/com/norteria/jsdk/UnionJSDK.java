/*
 * Routes every SDK call to a channel implementation chosen by a static channel number read from
 * AppInfo. Either initBuglyReport or init sets that number; init also stores the activity used for
 * later toasts and, for channel 1, forwards initialization to the NorteriaModel singleton.
 * Lifecycle, account, role and log methods then switch on the same number, forwarding channel 1
 * calls to norteriaModel and mostly showing a numbered init error otherwise. Payment first posts the
 * order to the pay URL and hands the map to the channel only after a successful reply that
 * supplies notify_url.
 */
package com.norteria.jsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.ChannelImp.NorteriaModel;
import com.norteria.jsdk.Model.IAPI.IJAppStatus;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.UserInfo;
import com.norteria.jsdk.Model.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * norteria SDK 对外公开的API
 */

public class UnionJSDK implements IJAppStatus {
    /**
     * Created eagerly at class load, so getInstance always returns this one object.
     */
    private  static UnionJSDK instance=new UnionJSDK();
    /**
     * Set only by init when the activity is non-null, and used for the toasts in payment, log
     * checks and alertInitWrong.
     */
    private Activity mActivity;
    /**
     * Static and overwritten by every initBuglyReport or init call; it stays 0 until one of them
     * runs, which sends every switch to its default branch.
     */
    private static int channel=0;//不同渠道区分

    /**
     *渠道model 跨平台接口
     */
    private NorteriaModel norteriaModel;

    private UnionJSDK(){}
    /**
     * Returns the activity saved by the last successful init, or null before any.
     */
    public Activity getInitContext(){
        return mActivity;
    }
    /**
     * 单例对象
     */
    public static UnionJSDK getInstance() {
        return instance;
    }

    /**
     * 初始化渠道的崩溃上报
     * @param myApplication
     */
    public void initBuglyReport(Application myApplication) {
        // The channel must be read first because initChannelBugReport picks its branch from it.
        channel=AppInfo.getJCHANNEL(myApplication);
        initChannelBugReport(myApplication);
    }

    /**
     * 初始化渠道的崩溃上报,仅当传入的是Application时生效
     * @param myApplication
     */
    public void initBuglyReport(Context myApplication) {
        // Any other Context is ignored: the channel is not read and no crash reporting starts.
        if(myApplication instanceof Application){
            channel=AppInfo.getJCHANNEL(myApplication);
            initChannelBugReport((Application)myApplication);
        }
    }


    private void initChannelBugReport(Application myApplication) {
        switch (channel){//渠道区分
	        case 1://悦玩
	        	// Creating the model here lets modelInit reuse it instead of fetching it again.
	        	norteriaModel=NorteriaModel.getInstance();
	        	norteriaModel.initBugReport(myApplication);
        		break;
        		
        	default:
        		break;
        }
    }
    
    
    @Override
    public void init(Activity mActivity, int screenOrientation, IJcallBack jCallback) {
    	channel=AppInfo.getJCHANNEL(mActivity);
        // On a null activity the callback receives -1 with a message object, and mActivity keeps
        // its previous value.
        if(mActivity==null){
            JSONObject jsonObject=Utils.getJsonObj("传入上下文为空");
            jCallback.onFinished(JConstants.RET.FAIL,jsonObject);
        }else{
            this.mActivity=mActivity;
            modelInit(mActivity,screenOrientation,jCallback);
        }
    }

    /**
     * 渠道初始化,分发到各个channel
     * @param mActivity
     * @param screenOrientation
     * @param jCallback
     */
    private void modelInit(Activity mActivity, int screenOrientation,
                           IJcallBack jCallback) {

        switch (channel){//渠道区分
        
        	case 1://悦玩
        		// Reuses the model if initBuglyReport already created it, so both paths share one
        		// instance.
        		if(norteriaModel==null){
        			norteriaModel=NorteriaModel.getInstance();
        		}
        		norteriaModel.init(mActivity, screenOrientation, jCallback);
        		break;
        	default:
                // An unknown channel gets only a toast; jCallback is never called in this case.
                alertInitWrong(1);
        		break;
        }
	}

    @Override
    public void onPause(Activity mActivity) {
        // Lifecycle hooks forward only for channel 1 and silently do nothing for other channels,
        // unlike the account methods, which show an error.
        switch (channel){//渠道区分

        	case 1://悦玩
        		// Precondition: init or initBuglyReport ran with channel 1, because norteriaModel is
        		// assigned only on those paths.
        		norteriaModel.onPause(mActivity);
        		break;
        	default:
        		break;
        }
    }

    @Override
    public void onResume(Activity mActivity) {
        switch (channel){//渠道区分
        
        	case 1://悦玩
        		norteriaModel.onResume(mActivity);
        		break;
        	default:
        		break;
        }
    }

    @Override
    public void onDestroy(Activity mActivity) {
        switch (channel){//渠道区分
        
        	case 1://悦玩
        		norteriaModel.onDestroy(mActivity);
        		break;
        	default:
        		break;
        }
    }

    @Override
    public void onStop(Activity mActivity) {
        switch (channel){//渠道区分
        
        	case 1://悦玩
        		norteriaModel.onStop(mActivity);
        		break;
        	default:
        		break;
        }
    }

    @Override
    public void onCreate(Activity mActivity) {
        switch (channel){//渠道区分
        
        	case 1://悦玩
        		norteriaModel.onCreate(mActivity);
        		break;
        	default:
        		break;
        }
    }

    @Override
    public void onRestart(Activity mActivity) {
        switch (channel){//渠道区分
        
        	case 1://悦玩
        		norteriaModel.onRestart(mActivity);
        		break;
        	default:
        		break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        switch (channel){//渠道区分
        
        	case 1://悦玩
        		norteriaModel.onNewIntent(intent);
        		break;
        	default:
        		break;
        }
    }
    
    @Override
    public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
        // Request code, result code and data pass through unchanged, so the channel model sees
        // exactly what the activity received.
        switch (channel){//渠道区分
        
        	case 1://悦玩
        		norteriaModel.onActivityResult(activity,
        				requestCode, resultCode, data);
        		break;
        	default:
        		break;
        }
	}

    /**
     * Forwards the callback to the channel model; an unknown channel shows error 2 and keeps no
     * reference to it.
     */
    public void setSwitchingAccountCallBack(IJcallBack jCallback) {

        switch (channel){//渠道区分
        
        	case 1://悦玩
        		norteriaModel.setSwitchingAccountCallBack(jCallback);
        		break;
        	default:
        		alertInitWrong(2);
        		break;
        }
    }
	/**
	 * Forwards to the model's separate start-switch setter; an unknown channel shows error 3.
	 */
	public void setStartSwitchingAccountCallback(IJcallBack jCallback) {
        switch (channel){//渠道区分
        
        	case 1://悦玩
        		norteriaModel.setStartSwitchingAccountCallback(jCallback);
        		break;
        	default:
        		alertInitWrong(3);
        		break;
        }
	}

    /**
     * This class does not interpret actionType or bundle; both are passed to the model as given.
     */
    public void invokeAction(Activity activity, int actionType, Bundle bundle, IJcallBack callBack) {
        switch (channel){//渠道区分
        
        	case 1://悦玩
        		norteriaModel.invokeAction( activity,  actionType, bundle, callBack);
        		break;
        	default:
        		alertInitWrong(4);
        		break;
        }
    }
    public void switchingAccount(Activity activity) {
        switch (channel){//渠道区分
        
	    	case 1://悦玩
	    		norteriaModel.switchingAccount(activity);
	    		break;
	    	default:
	    		alertInitWrong(5);
	    		break;
        }
    }
    public void onShowFloatWidget(Activity activity) {
    	
	    switch (channel){//渠道区分
	    
	    	case 1://悦玩
	    		norteriaModel.onShowFloatWidget(activity);
	    		break;
	    	default:
	    		alertInitWrong(6);
	    		break;
    }
    }

    /**
     * 支付流程
     * 1.检查是否完成了用户信息初始化,如果没有,提示并返回
     * 2.向服务器下单获取notify_url,再交给渠道支付
     * @param activity
     * @param map
     * @param jcallBack
     */
    public void onPay(final Activity activity, final HashMap<String, Object> map, final IJcallBack jcallBack) {
        // UserInfo.userId is set by initUserInfo, so that call must come first; otherwise a toast
        // appears and jcallBack is never called.
        if(UserInfo.userId==null){
            Utils.show(activity,"未初始化用户信息");
        }else {

            // The map should carry notify_url, product_id, total_fee, app_role_id, cp_trade_no,
            // server_id and app_role_name; cp_trade_no is sent as app_order_id, and String.valueOf
            // turns a missing key into the text "null" rather than failing.
            OkHttpUtils
                    .post()
                    .url(JConstants.URL.PAY_URL)
                    .addParams("user_id", UserInfo.userId)
                    .addParams("j_game_id", AppInfo.getJGAMEID(activity))
                    .addParams("notify_url", String.valueOf(map.get("notify_url")))
                    .addParams("product_id", String.valueOf(map.get("product_id")))
                    .addParams("total_fee", String.valueOf(map.get("total_fee")))
                    .addParams("app_role_id", String.valueOf(map.get("app_role_id")))
                    .addParams("app_order_id", String.valueOf(map.get("cp_trade_no")))
                    .addParams("server_id", String.valueOf(map.get("server_id")))
                    .addParams("app_role_name", String.valueOf(map.get("app_role_name")))
                    .addParams("j_channel_id", String.valueOf(channel))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure is only logged and shown as a toast on mActivity;
                            // jcallBack is not notified.
                            e.printStackTrace();
                            Utils.show(mActivity,e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A reply without ret defaults to 1 and is handled as success,
                                // which then requires content.notify_url.
                                int result = jsonObject.optInt("ret", 1);
                                if (result == 1) {// 获取成功
                                    // getJSONObject and getString throw if content or notify_url
                                    // is missing, and the catch below turns that into a toast.
                                    String notify_url=jsonObject.getJSONObject("content").getString("notify_url");
                                    // Overwrites notify_url in the caller's own map, so the
                                    // channel receives the server-issued value and the caller sees
                                    // the changed map.
                                    map.put("notify_url",notify_url);
                                    switch (channel){//渠道区分

                                    	case 1://悦玩
                                    		norteriaModel.onPay(activity, map, jcallBack);
                                    		break;
                                    	default:
                                    		alertInitWrong(7);
                                    		break;
                                    }
                                } else {
                                    // For a ret other than 1 the server's msg is shown; getString
                                    // throws if msg is absent, which also lands in the catch.
                                    Utils.show(mActivity,jsonObject.getString("msg"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.show(mActivity,e.getMessage());
                            }

                        }
                    });

        }


    }

    /**
     * 提交用户的基本信息,accesstoken,userId
     * @param accesstoken
     * @param userId
     * @param nickName
     */
    public void initUserInfo(String accesstoken, String userId, String nickName) {
        // Stored before any channel check, so onPay can run even when the dispatch below falls to
        // the error branch.
        UserInfo.userId = userId;
        UserInfo.accessToken = accesstoken;
        Log.i("testj", userId+">>>>"+nickName);
        if(channel!=1){
            // For channels other than 1 the id is cut after its first underscore, e.g. "a_b_c"
            // becomes "b_c"; UserInfo keeps the uncut value.
            if(userId.contains("_")){//去掉_及其前面的部分
                userId=userId.substring(userId.indexOf("_")+1);
            }
        }

        switch (channel){//渠道区分
        
    	case 1://悦玩
    		norteriaModel.initUserInfo(accesstoken,userId,nickName);
    		break;
    	default:
    		alertInitWrong(8);
    		break;
        }

    }
    public void onCloseFloatWidget() {
    	
	    switch (channel){//渠道区分
	    
	    	case 1://悦玩
	    		norteriaModel.onCloseFloatWidget();
	    		break;
	    	default:
	    		alertInitWrong(9);
	    		break;
    }
    }

    /**
     * Shows 初始化错误 followed by the code, e.g. 初始化错误7 when the server accepted a payment but the
     * channel is unknown.
     */
    private void alertInitWrong(int error_code) {
        Utils.show(mActivity,"初始化错误"+error_code);
    }


    /**
     * Forwards the role map unchanged for channel 1; any other channel shows error 10.
     */
    @Deprecated
    public void initRoleInfo(HashMap<String, Object> user_map) {
        switch (channel){//渠道区分

            case 1://悦玩
                norteriaModel.initRoleInfo(user_map);
                break;
            default:
                alertInitWrong(10);
                break;
        }
    }

    /**
     * Same forwarding as initRoleInfo, with error 11 for an unknown channel.
     */
    @Deprecated
    public void updateRoleInfo(HashMap<String, Object> user_map) {
        switch (channel){//渠道区分

            case 1://悦玩
                norteriaModel.updateRoleInfo(user_map);
                break;
            default:
                alertInitWrong(11);
                break;
        }
    }

    /**
     * 日志上报,参数有误时提示并返回false
     * @param num
     * @param upRoleinfoMap
     * @return
     */
    public boolean logReport(int num, HashMap<String, String> upRoleinfoMap) {
        Log.i("testj", String.valueOf(num));
        // Validation runs before the channel check, so bad parameters are rejected even for
        // channels that would do nothing.
        if (!checkLogParams(upRoleinfoMap,num)) {
            Utils.show(mActivity, "日志参数有误，请检查参数");
            return false;
        }
        switch (channel){//渠道区分
        	case 1://悦玩
        		norteriaModel.logReport(num,upRoleinfoMap);
        		break;
        	default:
        		break;
        }
        // Returns true whenever validation passes, even if no channel handled the report.
        return true;

    }

    /**
     * 参数检查
     * @param upRoleinfoMap
     * @param num
     * @return
     */
    private boolean checkLogParams(HashMap<String, String> upRoleinfoMap, int num) {

        // Only report numbers 214, 634 and 353 require the eight role keys, and any other number
        // passes unchecked. Keys are checked for presence only, so a key mapped to null still
        // passes.
        if (num == JConstants.LogType.ROLE_UPGRADE || num == JConstants.LogType.ENTER_GAME
                || num == JConstants.LogType.ROLE_CREATE_SUCCESS) {
            if (upRoleinfoMap.containsKey("role_id")&&
                    upRoleinfoMap.containsKey("role_name")&&
                    upRoleinfoMap.containsKey("server_id")&&
                    upRoleinfoMap.containsKey("server_name")&&
                    upRoleinfoMap.containsKey("level")&&
                    upRoleinfoMap.containsKey("balance")&&
                    upRoleinfoMap.containsKey("vip_level")&&
                    upRoleinfoMap.containsKey("guild")) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces null values with the string "null". Calling put on a key that already exists does
     * not change the map's structure, so the keySet iterator stays valid during the loop.
     */
    private void handleParams(HashMap<String, String> upRoleinfoMap) {
        Iterator<String> iterator = upRoleinfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (upRoleinfoMap.get(key) == null) {
                upRoleinfoMap.put(key, "null");
            }
        }
    }

}
