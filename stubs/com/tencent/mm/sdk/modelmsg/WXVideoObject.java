/* Stand-in of the chat-app SDK (com.tencent.mm.sdk): media object of a shared message. */
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
