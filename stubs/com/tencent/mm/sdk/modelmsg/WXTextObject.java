/* Stand-in of the chat-app SDK (com.tencent.mm.sdk): media object of a shared message. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
