/*
 * Mutable holder for the logged-in account, plus a static helper that builds the JSON login result
 * handed to the game. UserManager keeps one instance as the current user and swaps in a fresh,
 * empty one on logout.
 */
package com.brivovex.sdk.union.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户
 */
public class UserInfo {
    private String userName;
    private String realUserName;
    private String accessToken;
    private String uid;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealUserName() {
        return realUserName;
    }

    public void setRealUserName(String realUserName) {
        this.realUserName = realUserName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 登录成功时交给游戏的结果
     */
    public static JSONObject makeLoginResponse(String userName, String authorizeCode) {
        JSONObject response = new JSONObject();
        try {
            response.put("user_name", userName);
            response.put("authorize_code", authorizeCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
