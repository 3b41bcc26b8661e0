// Stand-in for the QQ Connect SDK (no registry here serves it): the answer of a QQ request.
package com.tencent.tauth;

public interface IUiListener
{
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
