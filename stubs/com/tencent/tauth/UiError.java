// Stand-in for the QQ Connect SDK (no registry here serves it): a failed QQ request.
package com.tencent.tauth;

public class UiError
{
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage)
    {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
