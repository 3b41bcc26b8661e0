// Stand-in for the QQ Connect SDK (no registry here serves it): the signed-in session.
package com.tencent.connect.auth;

public class QQToken
{
    public final String appId;
    public final String accessToken;
    public final String openId;

    public QQToken(String appId, String accessToken, String openId)
    {
        this.appId = appId;
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
