/* Stand-in for the QQ SDK (QQ is not installed here): the answer to a share or sign-in call. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
