/* Stand-in for the WeChat SDK (WeChat is not installed here): a shared web page. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
