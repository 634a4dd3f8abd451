// Stand-in for the login SDK's token record (com.tencent.msdk.api.TokenRet); the SDK is not served.
package com.tencent.msdk.api;

public class TokenRet {
    public int type;
    public String value = "";

    public TokenRet(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
