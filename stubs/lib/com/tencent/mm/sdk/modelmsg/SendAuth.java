/* Stand-in for the WeChat SDK (WeChat is not installed here): the sign-in request and answer. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** Authorisation code, exchanged by the app for an access token. */
        public String code;
    }
}
