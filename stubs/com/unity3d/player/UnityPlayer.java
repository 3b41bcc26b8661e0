// Stand-in for the Unity engine: a message to the game is written to the log (tag "Unity").
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        // Logged here; Unity delivers it.
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
