// Stand-in for the QQ Connect SDK (no registry here serves it): asks QQ's graph API for the profile
// at the base address of the setting qq.graph.url, off the main thread, and answers on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UserInfo
{
    private final QQToken token;

    public UserInfo(Context context, QQToken token)
    {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener)
    {
        Handler main = new Handler(Looper.getMainLooper());
        // The base address can be changed through the system property qq.graph.url here, unlike
        // the QQ Connect SDK, which uses graph.qq.com; the context is ignored.
        String url = Uri.parse(System.getProperty("qq.graph.url", "https://graph.qq.com")).buildUpon()
                .appendEncodedPath("user/get_user_info")
                .appendQueryParameter("access_token", token.accessToken)
                .appendQueryParameter("oauth_consumer_key", token.appId)
                .appendQueryParameter("openid", token.openId).build().toString();
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream())
            {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                int ret = json.optInt("ret", -1);
                main.post(() -> {
                    if (ret == 0)
                        listener.onComplete(json);
                    else
                        listener.onError(new UiError(ret, json.optString("msg")));
                });
            }
            catch (Exception e)
            {
                main.post(() -> listener.onError(new UiError(-1, String.valueOf(e.getMessage()))));
            }
        }).start();
    }
}
