/*
 * Receives the result of a WeChat payment by passing its launch intent to the shared API handle,
 * which calls onResp; the response goes to SDKManager.WXPayCallBack before the activity closes.
 */
package com.evvoria.OwlGame.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.evvoria.OwlGame.SDKManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SDKManager.wx_api.handleIntent(getIntent(), this);
    }

    public void onReq(BaseReq req)
    {

    }

    public void onResp(BaseResp resp)
    {
        SDKManager.WXPayCallBack(resp);
        finish();
    }
}
