/* Stand-in for the WeChat SDK (WeChat is not installed here): a request to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Caller's id for the request, echoed in the answer. */
    public String transaction;
}
