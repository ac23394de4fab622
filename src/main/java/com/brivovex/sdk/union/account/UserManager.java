/*
 * Tracks the current user in memory and records each stored login in the local account table,
 * keyed by user name. storeUserInfo replaces the in-memory user and upserts the row, while logout
 * only clears memory and leaves saved rows in place.
 */
package com.brivovex.sdk.union.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivovex.sdk.union.database.DBOpenHelper;

/**
 * 当前登录的用户, 登录过的账号保存在本地数据库
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private UserInfo userInfo = new UserInfo();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 设为当前用户并保存, password 为 null 时不改动已保存的密码
     */
    public void storeUserInfo(Context context, UserInfo info, String password) {
        // The in-memory user is replaced before the database write, so it is already current if
        // the write throws.
        userInfo = info;
        ContentValues values = new ContentValues();
        values.put("user_name", info.getUserName());
        values.put("uid", info.getUid());
        values.put("last_login", System.currentTimeMillis());
        if (password != null) {
            values.put("password", password);
        }
        SQLiteDatabase db = new DBOpenHelper(context).getWritableDatabase();
        // Update first and insert only when no row matched, which acts as an upsert on user_name,
        // so repeat logins refresh uid and last_login on one row instead of adding another.
        if (db.update(DBOpenHelper.TABLE_ACCOUNT, values, "user_name = ?", new String[]{info.getUserName()}) == 0) {
            db.insert(DBOpenHelper.TABLE_ACCOUNT, null, values);
        }
        db.close();
    }

    /**
     * 退出登录
     */
    public void logout() {
        userInfo = new UserInfo();
    }
}
