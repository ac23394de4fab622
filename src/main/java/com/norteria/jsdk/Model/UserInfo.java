/*
 * Process-wide mutable statics; after login userId holds the union uid, as LoginTest checks.
 */
package com.norteria.jsdk.Model;

/**
 * initUserInfo 提交的用户信息
 */
public class UserInfo {
    public static String userId;
    public static String accessToken;
}
