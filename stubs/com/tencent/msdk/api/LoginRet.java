// Stand-in for the login SDK's login result (com.tencent.msdk.api.LoginRet); the SDK is not served.
package com.tencent.msdk.api;

import java.util.Vector;

/** Token types: 1 QQ access, 2 QQ pay, 3 WeChat access. */
public class LoginRet extends CallbackRet {
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public Vector<TokenRet> token = new Vector<TokenRet>();

    /** The token of the given type, "" if there is none. */
    public String getTokenByType(int type) {
        for (TokenRet t : token) {
            if (t.type == type) {
                return t.value;
            }
        }
        return "";
    }
}
