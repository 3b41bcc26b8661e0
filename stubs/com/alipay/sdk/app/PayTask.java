// Stand-in for Alipay's PayTask, a billing service that pays only through the Alipay app or its
// web pages. It answers unpaid; only a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask
{
    private static boolean paid = false;

    public PayTask(Activity activity)
    {
    }

    /**
     * Shows no payment screen and ignores showLoading, unlike Alipay's PayTask.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading)
    {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
