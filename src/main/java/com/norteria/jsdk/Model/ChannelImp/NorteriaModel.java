/*
 * Adapts the app-facing IJcallBack interface to the UnionSDK singleton. Most calls forward
 * directly. Calls that report results wrap the caller's callback in an ICallback, which translates
 * the union SDK's codes into JConstants codes before passing them on. The class is an eager
 * singleton with a private constructor, so every caller shares one instance, and it keeps no state
 * of its own. Login results are rewritten on the way through: the authorize code is wrapped with
 * the channel and the game id.
 */
package com.norteria.jsdk.Model.ChannelImp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.IAPI.IJAppStatus;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.Utils;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.ui.SplashScreenActivity;
import com.brivovex.sdk.union.util.CrashHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NorteriaModel implements IJAppStatus {

  /**
   * Created when the class loads, so getInstance never returns null.
   */
  private static NorteriaModel norteriaModel = new NorteriaModel();

  private NorteriaModel(){

  }

  public static NorteriaModel getInstance(){
    return norteriaModel;
  }

  @Override
  public void init(final Activity activity, int orientation , final IJcallBack callback) {
    // On INIT_OK it resumes the union SDK for the same activity before reporting success, so that
    // resume comes before anything the caller does on success. Any other code reaches the caller
    // as FAIL.
    ICallback ywCallback = new ICallback() {
      @Override
      public void onFinished(int code, JSONObject msg) {
        if (Constants.Init.INIT_OK == code) {
          onResume(activity);
          callback.onFinished(JConstants.RET.INIT_OK, msg);
        } else
          callback.onFinished(JConstants.RET.FAIL, msg);
      }
    };
    // Stays 0 for an unrecognised orientation; a toast is shown, but init below is still called
    // with that 0.
    int yw_orientation = 0;

    // map the JSDK orientation codes to the union SDK's orientation values
    switch (orientation) {
      case JConstants.LANDSCAPE:
        yw_orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        break;
      case JConstants.PORTAIT:
        yw_orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        break;
      default:
        Utils.show(activity, "传入方向参数错误");
    }

    UnionSDK.getInstance().init(activity, yw_orientation,ywCallback);
  }

  @Override
  public void onPause(Activity context) {
    UnionSDK.getInstance().onPause(context);
  }

  @Override
  public void onResume(Activity context) {
    UnionSDK.getInstance().onResume(context);
  }

  @Override
  public void onDestroy(Activity context) {
    UnionSDK.getInstance().onDestroy(context);
  }

  @Override
  public void onStop(Activity context) {
    UnionSDK.getInstance().onStop(context);
  }

  @Override
  public void onCreate(Activity context) {
    UnionSDK.getInstance().onCreate(context);
  }

  @Override
  public void onRestart(Activity context) {
    UnionSDK.getInstance().onRestart(context);
  }

  @Override
  public void onNewIntent(Intent intent) {
    UnionSDK.getInstance().onNewIntent(intent);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    UnionSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  public void setSwitchingAccountCallBack(final IJcallBack callback) {

    // Maps the three login codes one-to-one and reports any other code as FAIL.
    ICallback ywCallback = new ICallback() {
      @Override
      public void onFinished(int code, JSONObject msg) {
        if (code == Constants.User.LOGIN_SUCCESS)
          callback.onFinished(JConstants.RET.LOGIN_SUCCESS, msg);
        else if (code == Constants.User.LOGIN_FAIL)
          callback.onFinished(JConstants.RET.LOGIN_FAIL, msg);
        else if (code == Constants.User.LOGIN_CANCEL)
          callback.onFinished(JConstants.RET.LOGIN_CANCEL, msg);
        else
          callback.onFinished(JConstants.RET.FAIL, msg);
      }
    };

    UnionSDK.getInstance().setSwitchingAccountCallBack(ywCallback);
  }

  public void invokeAction(final Activity activity, int actionType, Bundle args, final IJcallBack callback) {
    ICallback ywCallback = null;
    // -1 marks an unmapped type; the default branch returns before the union SDK is called.
    int ywActType = -1;

    switch (actionType) {
      case JConstants.ActionType.QUIT: ywActType = 35;
        // The caller gets QUIT only for QUIT_GAME; every other code becomes FAIL, so the app exits
        // only on the union SDK's quit code.
        ywCallback = new ICallback() {
          @Override
          public void onFinished(int code, JSONObject msg) {
            if (code == Constants.User.QUIT_GAME)
              callback.onFinished(JConstants.RET.QUIT, msg);
            else
              callback.onFinished(JConstants.RET.FAIL, msg);
          }
        };
        break;

      case JConstants.ActionType.LOGIN:
        ywActType = 33;
        ywCallback = new ICallback() {
          @Override
          public void onFinished(int code, JSONObject msg) {
            try {
              if (code == Constants.User.LOGIN_SUCCESS) {
                // prefix the channel and suffix the game id around the union SDK's authorize code
                String authorize_code = AppInfo.getJCHANNEL(activity) + "_jsdk_"
                    + msg.getString("authorize_code") + "_jsdk_"
                    + AppInfo.getGameId(activity);
                // Overwrites the key in the message object the union SDK passed in, and the same
                // object is then handed to the caller.
                msg.put("authorize_code", authorize_code);
                callback.onFinished(JConstants.RET.LOGIN_SUCCESS, msg);
              } else if (code == Constants.User.LOGIN_FAIL)
                callback.onFinished(JConstants.RET.LOGIN_FAIL, msg);
              else if (code == Constants.User.LOGIN_CANCEL)
                callback.onFinished(JConstants.RET.LOGIN_CANCEL, msg);
              else
                callback.onFinished(JConstants.RET.FAIL, msg);
            } catch (JSONException e) {
              // If authorize_code is missing, getString throws, the exception is printed here and
              // the caller receives no callback.
              e.printStackTrace();
            }
          }
        };
        break;

      default:
        Utils.show(activity, "传入类型错误");
        return;
    }

    UnionSDK.getInstance().invokeAction(activity, ywActType, args, ywCallback);
  }

  public void switchingAccount(Activity activity) {
    UnionSDK.getInstance().switchingAccount(activity);
  }

  public void onShowFloatWidget(Activity activity) {
    UnionSDK.getInstance().onShowFloatWidget(activity);
  }

  public void onPay(Activity activity, HashMap<String, Object> args, final IJcallBack callback) {

    // Only the three pay codes are forwarded; for any other code the caller receives no callback.
    ICallback ywCallback = new ICallback() {
      @Override
      public void onFinished(int code, JSONObject msg) {
        if (code == Constants.Pay.PAY_SUCCESS) {
          callback.onFinished(JConstants.RET.PAY_SUCCESS, msg);
        } else if (code == Constants.Pay.PAY_FAIL) {
          callback.onFinished(JConstants.RET.PAY_FAIL, msg);
        } else if (code == Constants.Pay.PAY_CANCEL){
          callback.onFinished(JConstants.RET.PAY_CANCEL, msg);
        }
      }
    };

    UnionSDK.getInstance().onPay(activity, args, ywCallback);
  }

  public void initUserInfo(String token, String app_user_id, String uid) {
    UnionSDK.getInstance().initUserInfo(token, app_user_id, uid);
  }

  public void initRoleInfo(HashMap<String, Object> user_map) {
    UnionSDK.getInstance().initRoleInfo(user_map);
  }

  public void updateRoleInfo(HashMap<String, Object> user_map) {
    UnionSDK.getInstance().updateRoleInfo(user_map);
  }

  public void onCloseFloatWidget() {
    UnionSDK.getInstance().onCloseFloatWidget();
  }

  public void setStartSwitchingAccountCallback(final IJcallBack saStartCallback) {
    ICallback callback = new ICallback() {
      @Override
      public void onFinished(int code, JSONObject msg) {
        // Passes the code through untranslated, unlike the other wrappers in this class.
        saStartCallback.onFinished(code, msg);
      }
    };
    UnionSDK.getInstance().setStartSwitchingAccountCallback(callback);
  }

  private ICallback parse2Norteria(final IJcallBack jcallBack) {
    // The same untranslated pass-through as above, written as a reusable factory.
    return new ICallback() {
      @Override
      public void onFinished(int code, JSONObject msg) {
        jcallBack.onFinished(code, msg);
      }
    };
  }

  public void startSplash(Activity activity) {
    Intent splash = new Intent(activity, SplashScreenActivity.class);
    // The result comes back to the launching activity's onActivityResult under
    // Constants.SplashCode.
    activity.startActivityForResult(splash, Constants.SplashCode);
  }

  public void initBugReport(Application application) {
    CrashHandler.getInstance().init(application);
  }

  /**
   * Maps four event types to their union counterparts; any type without a case here is dropped
   * without a report, and the args map is passed on as given.
   */
  public void logReport(int type, HashMap<String, String> args) {
    switch (type) {
      case JConstants.LogType.ROLE_CREATE_PAGE:
        UnionSDK.getInstance().logReport(Constants.LogType.ROLE_CREATE_PAGE, args);
        break;
      case JConstants.LogType.ROLE_CREATE_SUCCESS:
        UnionSDK.getInstance().logReport(Constants.LogType.ROLE_CREATE_SUCCESS, args);
        break;
      case JConstants.LogType.ENTER_GAME:
        UnionSDK.getInstance().logReport(Constants.LogType.ENTER_GAME, args);
        break;
      case JConstants.LogType.SERVER_PAGE:
        UnionSDK.getInstance().logReport(Constants.LogType.SERVER_PAGE, args);
        break;
      default:
        break;
    }

  }

}
