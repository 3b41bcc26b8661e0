// Stand-in for the TapTap forum SDK: the forum opens as a view of the app's forum page.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class TapTapSdk
{
    public static final int ORIENTATION_PORTRAIT = 1;

    public interface TapTapSdkListener
    {
        void onForumAppear();

        void onForumDisappear();
    }

    public static class Config
    {
        public String appid;
        public int orientation;
        public Uri uri;
        public Locale locale;
        public String site;
    }

    private static TapTapSdkListener listener;

    public static void setListener(TapTapSdkListener l)
    {
        listener = l;
    }

    /**
     * Ignores orientation, uri and locale and never calls onForumDisappear, unlike TapTap's forum,
     * which reports closing.
     */
    public static void openTapTapForum(Activity activity, Config config)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.taptap." + config.site + "/app/" + config.appid + "/topic")));
        if (listener != null)
            listener.onForumAppear();
    }
}
