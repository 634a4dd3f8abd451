/* Stand-in of the chat-app SDK (com.tencent.mm.sdk): a request to the chat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
