// Stand-in for the QQ Connect SDK (no registry here serves it), a plain sign-in stand-in: login opens
// QQ's login screen for request 11101, whose answer carries the session as JSON in the extra "response".
// The session is kept per app id in SharedPreferences.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent
{
    private static final String ACTION_LOGIN = "com.tencent.qq.action.LOGIN";
    private static final int REQUEST_LOGIN = 11101;

    private final String appId;
    private final SharedPreferences sessions;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId, Context context)
    {
        this.appId = appId;
        this.sessions = context.getSharedPreferences("tencent_sessions", Context.MODE_PRIVATE);
    }

    public static Tencent createInstance(String appId, Context context)
    {
        // Gives a new object on each call here, whereas the QQ Connect SDK keeps one instance per
        // app id and returns it again.
        return new Tencent(appId, context);
    }

    public void login(Activity activity, String scope, IUiListener listener)
    {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("appid", appId).putExtra("scope", scope), REQUEST_LOGIN);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener)
    {
        if (requestCode != REQUEST_LOGIN)
            return false;
        if (resultCode != Activity.RESULT_OK || data == null)
        {
            listener.onCancel();
            return true;
        }
        JSONObject answer;
        try
        {
            answer = new JSONObject(data.getStringExtra("response"));
        }
        catch (JSONException | NullPointerException e)
        {
            listener.onError(new UiError(-1, String.valueOf(e.getMessage())));
            return true;
        }
        listener.onComplete(answer);
        return true;
    }

    public void setAccessToken(String token, String expiresIn)
    {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        save();
    }

    public void setOpenId(String openId)
    {
        this.openId = openId;
        save();
    }

    private void save()
    {
        try
        {
            JSONObject session = new JSONObject().put("access_token", accessToken).put("openid", openId).put("expires_at", expiresAt);
            sessions.edit().putString(appId, session.toString()).apply();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public JSONObject loadSession(String appId)
    {
        try
        {
            return new JSONObject(sessions.getString(appId, "{}"));
        }
        catch (JSONException e)
        {
            return new JSONObject();
        }
    }

    public boolean checkSessionValid(String appId)
    {
        JSONObject session = loadSession(appId);
        return session.has("access_token") && session.optLong("expires_at") > System.currentTimeMillis();
    }

    public void initSessionCache(JSONObject session)
    {
        accessToken = session.optString("access_token", null);
        openId = session.optString("openid", null);
        expiresAt = session.optLong("expires_at");
    }

    public QQToken getQQToken()
    {
        return new QQToken(appId, accessToken, openId);
    }

    public String getOpenId()
    {
        return openId;
    }
}
