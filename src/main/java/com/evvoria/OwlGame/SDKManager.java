/*
 * Connects the game to QQ and WeChat login, WeChat and Alipay payment and the TapTap forum, and
 * reports each outcome to MainActivity as a status code plus a JSON or text payload. The single
 * instance from GetInstance is set up by init, which stores the context and creates the shared
 * Tencent and WeChat handles; login and pay then choose a provider by enum. WeChat results return
 * later through WXEntryActivity and WXPayEntryActivity into the static callbacks. QQ results
 * return through listeners and onActivityResult, and Alipay results through a worker thread that
 * posts to mHandler.
 */
package com.evvoria.OwlGame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.taptap.sdk.TapTapSdk;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager extends SDKManagerBase
{
    private static SDKManager _instance;

    private String TAG = "Unity";
    public Activity mActivity;
    public Context context;
    public String QQID;
    public String WXID;

    /**
     * Static so that the WeChat entry activities and the static callbacks reach the same handles
     * init created; both stay null until init runs.
     */
    public static Tencent mTencent;
    public static IWXAPI wx_api;

    /**
     * Returns the same instance on every call and creates it only on the first.
     */
    public static SDKManager GetInstance()
    {
        if (_instance == null)
            _instance = new SDKManager();
        return _instance;
    }
    
    public void OnApplicationCreate(Application application)
    {

    }
    public void OnMainActivityCreate(Activity activity)
    {
        mActivity = activity;
    }

    public int GetChannel()
    {
        // TapTap's ordinal in Constant.ChannelType, which is 3 given its declaration order.
        return Constant.ChannelType.TapTap.ordinal();
    }

    /**
     * Must run before login, pay or the forum, because they all read the context and handles set
     * here.
     */
    public void init(Context c)
    {
        QQID = BuildConfig.QQ_ID;
        WXID = BuildConfig.WX_ID;
        this.context = c;

        // The Tencent handle is created once and kept across later init calls, while the WeChat
        // handle below is recreated and re-registered on each call.
        if (mTencent == null)
        {
            mTencent = Tencent.createInstance(QQID, c);
        }

        wx_api = WXAPIFactory.createWXAPI(c, WXID, true);
        wx_api.registerApp(WXID);
        wx_api.isWXAppInstalled();

        TapTapSdk.setListener(new TapTapSdk.TapTapSdkListener() {
            @Override
            public void onForumAppear() {
                // 进入论坛
            }

            @Override
            public void onForumDisappear() {
                // 离开论坛
            }
        });
    }

    /**
     * Only WeChat and QQ start a login; any other type returns without calling back.
     */
    public void login(Constant.LoginType loginType)
    {
        switch (loginType)
        {
            case WeChat:
                WeChatOauthRequest();
                break;
            case QQ:
                QQLogin();
                break;
        }
    }

    @Override
    public void logined(String userid)
    {
        super.logined(userid);
        creatAdSpace();
    }

    @Override
    public void exit()
    {
        super.exit();
        MainActivity.DefaultExitCallback();
    }

    /**
     * The result does not come back here; it arrives in WXEntryActivity, which passes the
     * authorization code to WXLoginCallBack.
     */
    private void WeChatOauthRequest()
    {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "owl";
        wx_api.sendReq(req);
    }

    /**
     * If a saved session for QQID is still valid, the session is restored and the profile is
     * fetched directly; otherwise the interactive login runs and loginListener continues once it
     * completes. The context must be an Activity for the cast.
     */
    private void QQLogin()
    {
        if (!mTencent.checkSessionValid(QQID)) {
            mTencent.login((Activity) context, "all", loginListener);
        } else {
            JSONObject json = mTencent.loadSession(QQID);
            mTencent.initSessionCache(json);
            getUserInfo();
        }
    }

    /**
     * Shared by the interactive login and onActivityResult; on a non-empty response it stores the
     * token and openid, then fetches the profile.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            getUserInfo();
        }
    };

    /**
     * Sets the token and openid on mTencent only when all three fields are non-empty; a missing
     * field throws inside the try, and in either case the session is left unchanged.
     */
    private static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests the QQ profile with the current token. On success it sends LoginSuccess with JSON
     * holding logintype 1, the openid, an empty code, the nickname and the avatar URL; on error or
     * cancel it sends LoginFail with an empty string.
     */
    private void getUserInfo() {
        QQToken qqToken = mTencent.getQQToken();
        UserInfo info = new UserInfo(context, qqToken);
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    JSONObject msg = new JSONObject();
                    try
                    {
                        msg.put("logintype", Constant.LoginType.QQ.ordinal());
                        msg.put("openid", mTencent.getOpenId());
                        msg.put("code", "");
                        msg.put("nick_name", json.getString("nickname"));
                        msg.put("head_url", json.getString("figureurl_qq_2"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    MainActivity.LoginCallBack(Constant.LoginSuccess, msg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError e) {
                MainActivity.LoginCallBack(Constant.LoginFail, "");
            }

            @Override
            public void onCancel() {
                MainActivity.LoginCallBack(Constant.LoginFail, "");
            }

        });
    }

    /**
     * Base for QQ login listeners: subclasses override doComplete to receive only non-empty
     * responses, while errors and cancellations report LoginFail.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null or empty response returns here without calling doComplete or reporting
            // anything to MainActivity.
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            MainActivity.LoginCallBack(Constant.LoginFail, "");
        }

        @Override
        public void onCancel() {
            MainActivity.LoginCallBack(Constant.LoginFail, "");
        }
    }

    @Override
    public void pay(Constant.PayChannelType payType, String payDetail, String param) {
        if (payType == Constant.PayChannelType.WechatPay)
        {
            ReqWechatPay(param);
        }
        else if (payType == Constant.PayChannelType.Alipay)
        {
            ReqAlipayPay(param);
        }
    }

    /**
     * Expects param shaped as {"data": {appid, partnerid, prepayid, noncestr, timestamp, package,
     * sign}}. Bad JSON or a missing key reports PayFail at once, while the outcome of a request
     * that was sent arrives later through WXPayEntryActivity and WXPayCallBack.
     */
    private void ReqWechatPay(String param) {
        try
        {
            JSONObject object = new JSONObject(param);
            JSONObject body = object.getJSONObject("data");

            PayReq req = new PayReq();
            req.appId = body.getString("appid");
            req.partnerId = body.getString("partnerid");
            req.prepayId = body.getString("prepayid");
            req.nonceStr = body.getString("noncestr");
            req.timeStamp = body.getString("timestamp");
            req.packageValue = body.getString("package");
            req.sign = body.getString("sign");

            wx_api.sendReq(req);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            MainActivity.PayCallBack(Constant.PayFail, Constant.PayChannelType.WechatPay, "");
        }
    }

    /**
     * payV2 returns only after the payment flow ends, so it runs on a new thread and hands its
     * result map to mHandler as message 1.
     */
    private void ReqAlipayPay(final String param) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity)context);
                Map<String, String> result = alipay.payV2(param, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the looper of the thread that constructs SDKManager, so handleMessage runs there.
     * Only resultStatus "9000" counts as success, and the result text is sent in both outcomes.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000"))
                        MainActivity.PayCallBack(Constant.PaySuccess, Constant.PayChannelType.Alipay, resultInfo);
                    else
                        MainActivity.PayCallBack(Constant.PayFail, Constant.PayChannelType.Alipay, resultInfo);
                    break;
            }
        };
    };

    /**
     * Forwards only these two request codes to the Tencent SDK so that loginListener receives the
     * QQ login result; all other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // QQ login and app bar request codes
        if(requestCode == 11101 ||
                requestCode == 10102)
        {
            Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
        }
    }

    /**
     * Called from WXEntryActivity. ERR_OK on an authorization response sends LoginSuccess with
     * logintype 0 and the authorization code, leaving openid and nick_name empty; any other
     * errCode sends LoginFail.
     */
    public static void WXLoginCallBack(BaseResp resp)
    {
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp)
                {
                    String code = ((SendAuth.Resp) resp).code;
                    JSONObject msg = new JSONObject();
                    try
                    {
                        msg.put("logintype", Constant.LoginType.WeChat.ordinal());
                        msg.put("openid", "");
                        msg.put("code", code);
                        msg.put("nick_name", "");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    MainActivity.LoginCallBack(Constant.LoginSuccess, msg.toString());
                }
                break;
            default:
                MainActivity.LoginCallBack(Constant.LoginFail, "");
                break;
        }
    }

    /**
     * Sends the raw errCode as text in both branches, so the payload of a successful WeChat
     * payment is the value of ERR_OK.
     */
    public static void WXPayCallBack(BaseResp resp)
    {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK)
            MainActivity.PayCallBack(Constant.PaySuccess, Constant.PayChannelType.WechatPay, String.valueOf(resp.errCode));
        else
            MainActivity.PayCallBack(Constant.PayFail, Constant.PayChannelType.WechatPay, String.valueOf(resp.errCode));
    }

    /**
     * Requires init to have created wx_api.
     */
    public boolean CheckIsWeChatInstalled()
    {
        return wx_api.isWXAppInstalled();
    }

    public void showInToast(String name)
    {
        Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the forum for the given appid in portrait, with a simplified Chinese locale and the cn
     * site; the context must be an Activity.
     */
    public void OpenTapTapForum(String appid)
    {
        TapTapSdk.Config config = new TapTapSdk.Config();
        config.appid = appid;
        config.orientation = TapTapSdk.ORIENTATION_PORTRAIT;
        config.uri = null;
        config.locale = Locale.SIMPLIFIED_CHINESE;
        config.site = "cn";

        TapTapSdk.openTapTapForum((Activity) context, config);
    }

    //AD ----- Start
    private boolean adOver = false;

    /**
     * The ad methods have empty bodies here, so isAdReady always reports false and showAd does
     * nothing.
     */
    public void creatAdSpace() {

    }
    public void loadAd() {

    }
    public void showAd() {

    }
    public boolean isAdReady() {
        return false;
    }
    //AD -----End
}
