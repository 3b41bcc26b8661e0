/*
 * Runs MainActivity under Robolectric and drives the SDKManager singleton through login, payment,
 * exit, toast and forum calls, checking what reaches the game. UnityPlayer writes each game
 * message to the log under tag Unity, so toGame reads the log and idles the main looper for
 * answers made on another thread. WeChat answers go through the WeChat SDK's own send path to the
 * entry activities, and QQ profile requests go to a local HttpServer set through qq.graph.url.
 * Static state such as mTencent and PayTask.paid outlives a test, so tests reset it.
 */
package com.evvoria.OwlGame;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.evvoria.OwlGame.wxapi.WXEntryActivity;
import com.evvoria.OwlGame.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
    private Intent launch;
    private MainActivity activity;
    private final SDKManager sdk = SDKManager.GetInstance();

    @Before
    public void start()
    {
        // mTencent is static and would keep an earlier test's value; nulling it lets
        // startsFromTheLauncher check that setup creates it again.
        SDKManager.mTencent = null;
        launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evvoria.OwlGame");
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The last message for method that reached the game, waiting a while for one made off the main thread. */
    private JSONObject toGame(String method) throws Exception
    {
        String prefix = "UnitySendMessage SDKManager." + method + " ";
        // Up to 500 rounds of 10 ms, about five seconds; each round first idles the main looper so
        // answers posted to it, such as the QQ profile's, get logged.
        for (int i = 0; i < 500; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            String found = null;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
                if (item.msg.startsWith(prefix))
                    found = item.msg.substring(prefix.length());
            if (found != null)
                return new JSONObject(found);
            Thread.sleep(10);
        }
        throw new AssertionError(method + " did not reach the game");
    }

    /** WeChat's answer, made by the SDK's own send path, handed to the entry activity. */
    private void wechatAnswers(Class<? extends Activity> entry, BaseResp resp)
    {
        Bundle bundle = new Bundle();
        // The receiving entry activity's WeChat handling looks for the token entry added next,
        // alongside the fields toBundle writes.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + BuildConfig.WX_ID;
        args.bundle = bundle;
        // send returns true once it has started the entry activity, which Robolectric records
        // instead of launching; the log is then cleared so toGame sees only this answer.
        assertTrue(MMessageActV2.send(activity, args));
        ShadowLog.clear();
        Robolectric.buildActivity(entry, shadowOf(activity).getNextStartedActivity()).create();
    }

    @Test
    public void startsFromTheLauncher()
    {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertSame(activity, sdk.mActivity);
        assertNotNull(SDKManager.wx_api);
        assertNotNull(SDKManager.mTencent);
    }

    @Test
    public void channelIsTapTap()
    {
        assertEquals(3, sdk.GetChannel());
    }

    @Test
    public void wechatLoginAnswerReachesTheGame() throws Exception
    {
        sdk.login(Constant.LoginType.WeChat);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        wechatAnswers(WXEntryActivity.class, resp);
        JSONObject msg = toGame("LoginCallBack");
        assertEquals(Constant.LoginSuccess, msg.getInt("code"));
        // result is itself a JSON string, so it is parsed a second time.
        JSONObject login = new JSONObject(msg.getString("result"));
        assertEquals(Constant.LoginType.WeChat.ordinal(), login.getInt("logintype"));
        assertEquals("wx-code", login.getString("code"));

        // Only errCode changes on the same answer, so it alone turns the callback into LoginFail.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        wechatAnswers(WXEntryActivity.class, resp);
        assertEquals(Constant.LoginFail, toGame("LoginCallBack").getInt("code"));
    }

    private HttpServer qqProfile(String answer) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/get_user_info", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // Only a request carrying qqLogin's token and openid and the app id BuildConfig.QQ_ID
            // gets answer; any other gets a nonzero ret, which UserInfo.getUserInfo reports as an
            // error.
            byte[] body = (query.contains("access_token=qq-token") && query.contains("openid=qq-openid")
                    && query.contains("oauth_consumer_key=" + BuildConfig.QQ_ID) ? answer : "{\"ret\":100016}").getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("qq.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** QQ's login screen answers through MainActivity.onActivityResult. */
    private void qqLogin()
    {
        sdk.login(Constant.LoginType.QQ);
        // The screen is started for result with 11101, the only request code
        // Tencent.onActivityResultData accepts.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11101, login.requestCode);
        // expires_in is in seconds and Tencent.setAccessToken multiplies it by 1000, so 7776000
        // keeps the session valid for 90 days.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"qq-openid\"}"));
    }

    @Test
    public void qqLoginReachesTheGameAndKeepsTheSession() throws Exception
    {
        HttpServer server = qqProfile("{\"ret\":0,\"nickname\":\"Owl\",\"figureurl_qq_2\":\"http://q/2\"}");
        try
        {
            qqLogin();
            JSONObject msg = toGame("LoginCallBack");
            assertEquals(Constant.LoginSuccess, msg.getInt("code"));
            JSONObject login = new JSONObject(msg.getString("result"));
            assertEquals(Constant.LoginType.QQ.ordinal(), login.getInt("logintype"));
            assertEquals("qq-openid", login.getString("openid"));
            assertEquals("Owl", login.getString("nick_name"));
            assertEquals("http://q/2", login.getString("head_url"));

            // A new activity with mTencent cleared acts as a restart; only the session saved in
            // SharedPreferences carries over.
            SDKManager.mTencent = null;
            activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            // Without this clear, the first LoginCallBack would satisfy toGame.
            ShadowLog.clear();
            sdk.login(Constant.LoginType.QQ);
            // With a saved, unexpired session, login opens no QQ screen and still reports success.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            assertEquals(Constant.LoginSuccess, toGame("LoginCallBack").getInt("code"));
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void qqCancelOrProfileErrorGivesLoginFail() throws Exception
    {
        sdk.login(Constant.LoginType.QQ);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled answer with no data makes Tencent.onActivityResultData call onCancel, which
        // ends in LoginFail.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Constant.LoginFail, toGame("LoginCallBack").getInt("code"));

        // This time the login screen succeeds but the profile comes back with a nonzero ret, which
        // also ends in LoginFail.
        HttpServer server = qqProfile("{\"ret\":1002,\"msg\":\"invalid token\"}");
        try
        {
            ShadowLog.clear();
            qqLogin();
            assertEquals(Constant.LoginFail, toGame("LoginCallBack").getInt("code"));
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void exitReachesTheGame() throws Exception
    {
        sdk.exit();
        toGame("ExitCallBack");
    }

    @Test
    public void wechatPayAnswerReachesTheGame() throws Exception
    {
        sdk.pay(Constant.PayChannelType.WechatPay, "", "{\"data\":{\"appid\":\"" + BuildConfig.WX_ID + "\",\"partnerid\":\"p\","
                + "\"prepayid\":\"wx1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}}");
        PayResp resp = new PayResp();
        // A fresh PayResp has errCode 0, which is read as PaySuccess.
        wechatAnswers(WXPayEntryActivity.class, resp);
        JSONObject msg = toGame("PayCallBack");
        assertEquals(Constant.PaySuccess, msg.getInt("code"));
        assertEquals(Constant.PayChannelType.WechatPay.ordinal(), msg.getInt("paytype"));

        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(WXPayEntryActivity.class, resp);
        msg = toGame("PayCallBack");
        assertEquals(Constant.PayFail, msg.getInt("code"));
        // result carries the errCode as text; ERR_USER_CANCEL is -2.
        assertEquals("-2", msg.getString("result"));

        sdk.pay(Constant.PayChannelType.WechatPay, "", "{\"code\":1}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alipayAnswersUnpaidUnlessPaid() throws Exception
    {
        // PayTask answers unpaid unless its static paid flag is set, so the first call gives
        // PayFail.
        sdk.pay(Constant.PayChannelType.Alipay, "", "order=1");
        JSONObject msg = toGame("PayCallBack");
        assertEquals(Constant.PayFail, msg.getInt("code"));
        assertEquals(Constant.PayChannelType.Alipay.ordinal(), msg.getInt("paytype"));

        // paid is private and static, so reflection sets it and the finally block restores it;
        // otherwise later tests would see every Alipay payment succeed.
        Field paid = PayTask.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try
        {
            ShadowLog.clear();
            sdk.pay(Constant.PayChannelType.Alipay, "", "order=1");
            msg = toGame("PayCallBack");
            assertEquals(Constant.PaySuccess, msg.getInt("code"));
            // When paid, the order string comes back unchanged as the result.
            assertEquals("order=1", msg.getString("result"));
        }
        finally
        {
            paid.set(null, false);
        }
    }

    @Test
    public void wechatIsNotInstalled()
    {
        assertFalse(sdk.CheckIsWeChatInstalled());
    }

    @Test
    public void toastShowsTheText()
    {
        sdk.showInToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapTapForumOpensTheAppsForum()
    {
        // The link is built from the app id, so it holds /app/58881 whatever site SDKManager sets.
        sdk.OpenTapTapForum("58881");
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forum.getAction());
        assertTrue(forum.getDataString().contains("/app/58881"));
    }
}
