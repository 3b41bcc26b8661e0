/*
 * Holds the integer result codes and the enums whose ordinals identify a distribution channel,
 * login method and payment method; SDKManager sends these ordinals and codes to MainActivity
 * through its login and pay callbacks.
 */
package com.evvoria.OwlGame;

public class Constant
{
    public static final int PaySuccess = 0;
    public static final int PayFail = 1;

    public static final int LoginSuccess = 0;
    public static final int LoginFail = 1;

    /**
     * Ordinals follow declaration order, so EvvoRia is 0 and TapTap is 3; inserting or reordering
     * constants changes every number GetChannel reports.
     */
    public enum ChannelType
    {
        EvvoRia,
        AppStore,
        GooglePlay,
        TapTap,
        HuaWei,
        OPPO,
        VIVO,
        XiaoMi,
        Bilibili,
        Meizu,
        Qihoo,
        Samsung,
        Baidu,
        UC,
        Lenovo,
        Coolpad,
        Jinli,
        Nubia,
        Tencent,
    }

    /**
     * LoginType ordinals fill the logintype field of login messages: WeChat is 0 and QQ is 1.
     */
    public enum LoginType
    {
        WeChat,
        QQ,
        Account,
        GameCenter,
        Google,
        Facebook,
        HuaWei,
        OPPO,
        VIVO,
        XiaoMi,
        Bilibili,
        Meizu,
        Qihoo,
        Samsung,
        Baidu,
        UC,
        Lenovo,
        Coolpad,
        Jinli,
        Nubia,
        Tencent_QQ,
        Tencent_WX
    }

    public enum PayChannelType
    {
        Alipay,
        WechatPay,
        MyCardPay,
        PayPal,
        HuaWeiPay,
        OPPOPay,
        VIVOPay,
        XiaoMiPay,
        BilibiliPay,
        MeizuPay,
        QihooPay,
        SamsungPay,
        BaiduPay,
        UCPay,
        LenovoPay,
        CoolpadPay,
        JinliPay,
        NubiaPay,
        TencentPay,
    }
}
