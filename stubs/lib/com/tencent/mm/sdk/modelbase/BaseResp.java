/* Stand-in for the WeChat SDK (WeChat is not installed here): WeChat's answer to a request. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** Result codes carried in errCode. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
