// Stand-in for the login SDK's card result (com.tencent.msdk.api.CardRet); the SDK is not served.
package com.tencent.msdk.api;

public class CardRet extends CallbackRet {
}
