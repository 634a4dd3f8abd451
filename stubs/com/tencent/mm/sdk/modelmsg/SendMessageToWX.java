/* Stand-in of the chat-app SDK (com.tencent.mm.sdk): share request (type 2); scene 0 chat, 1 timeline, 2 favourites. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public Resp() {
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
