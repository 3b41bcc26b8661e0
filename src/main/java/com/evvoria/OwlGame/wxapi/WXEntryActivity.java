/*
 * Receives the result of a WeChat authorization by passing its launch intent to the shared API
 * handle, forwarding the response to SDKManager and then closing itself.
 */
package com.evvoria.OwlGame.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.evvoria.OwlGame.SDKManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // SDKManager.init must have run first so that wx_api is set.
        SDKManager.wx_api.handleIntent(getIntent(), this);
    }

    public void onReq(BaseReq req)
    {
        finish();
    }

    public void onResp(BaseResp resp)
    {
        SDKManager.WXLoginCallBack(resp);
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {
    }
}
