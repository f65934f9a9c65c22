/* Stand-in for the WeChat SDK (WeChat is not installed here): the API handle. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /** Hands a request (login, share, pay) to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Passes WeChat's answer in the intent to the handler; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
