/*
 * Defines the lifecycle, login, payment, ad and forum hooks that a channel-specific manager
 * overrides. Every method except GetChannel has an empty default, so a subclass overrides only
 * what its channel supports.
 */
package com.evvoria.OwlGame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public abstract class SDKManagerBase
{
    public void OnApplicationCreate(Application application)
    {

    }
    public void OnMainActivityCreate(Activity activity)
    {

    }

    /**
     * The only required member: a subclass returns the ordinal of its Constant.ChannelType.
     */
    public abstract int GetChannel();

    public void init(Context context)
    {

    }

    public void login(Constant.LoginType loginType)
    {

    }

    public void logined(String userid)
    {

    }

    public void LoginOut()
    {

    }

    public void loginout(String result)
    {

    }

    public void exit()
    {

    }

    public void pay(Constant.PayChannelType payType, String payDetail, String param)
    {

    }

    public void showAd()
    {

    }

    /**
     * By default reports no ad as ready, so callers can query this on any subclass.
     */
    public boolean isAdReady()
    {
        return false;
    }

    public void GetRealNameInfo(JSONObject result)
    {
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    public void onStop()
    {
    }

    public void onDestroy()
    {
    }

    public void OpenTapTapForum(String userID)
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
