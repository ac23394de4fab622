/*
 * Sends a form POST with the manifest game id and reads back an app id for crash reporting.
 * OkHttpUtils runs the request asynchronously, and both the network error path and the parse path
 * only print failures.
 */
package com.norteria.jsdk.Model;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class JBugly {

    public void initCrashReport(Context context) {

        String jGameId = AppInfo.getJGAMEID(context);

        OkHttpUtils.post().url(JConstants.URL.BUGLY_APPID)
                .addParams("j_game_id", jGameId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject res = new JSONObject(response);
                    // A missing ret reads as 0, so only a ret of 1 goes on to read content.appid;
                    // malformed JSON or a missing field is caught and printed.
                    int ret = res.optInt("ret", 0);
                    if (ret == 1) {
                        JSONObject c = res.getJSONObject("content");
                        String appid = c.getString("appid");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
