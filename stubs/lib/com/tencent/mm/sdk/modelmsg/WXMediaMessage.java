/* Stand-in for the WeChat SDK (WeChat is not installed here): the message a share carries. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** The content of a message (here a web page). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
