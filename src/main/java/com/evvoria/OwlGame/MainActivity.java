/*
 * Bridges the Unity game and the SDKManager singleton: lifecycle events and activity results reach
 * SDKManager after the base class has handled them. The static callbacks send each login, payment
 * or exit outcome to the game object SDKManager as one flat JSON object, with the callback's name
 * as the method.
 */
package com.evvoria.OwlGame;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity
{
    private static final String GameObject = "SDKManager";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SDKManager.GetInstance().OnMainActivityCreate(this);
        SDKManager.GetInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ's login screen answers through this method, so SDKManager has to see every result for
        // a QQ login to finish.
        SDKManager.GetInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        SDKManager.GetInstance().onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SDKManager.GetInstance().onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SDKManager.GetInstance().onDestroy();
    }

    public static void LoginCallBack(int code, String result)
    {
        SendToGame("LoginCallBack", "code", code, "result", result);
    }

    public static void PayCallBack(int code, Constant.PayChannelType payType, String result)
    {
        // The channel goes out as its enum ordinal, so reordering Constant.PayChannelType changes
        // the number the game reads.
        SendToGame("PayCallBack", "code", code, "paytype", payType.ordinal(), "result", result);
    }

    public static void DefaultExitCallback()
    {
        SendToGame("ExitCallBack");
    }

    /**
     * pairs alternates key and value, so an odd count throws ArrayIndexOutOfBoundsException and a
     * non-String key throws ClassCastException; no pairs sends {}. Example: ("code", 0, "result",
     * "x") sends {"code":0,"result":"x"}.
     */
    private static void SendToGame(String method, Object... pairs)
    {
        JSONObject msg = new JSONObject();
        try
        {
            for (int i = 0; i < pairs.length; i += 2)
                msg.put((String) pairs[i], pairs[i + 1]);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(GameObject, method, msg.toString());
    }
}
