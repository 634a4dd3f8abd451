// Stand-in for the anti-cheat SDK's init settings (com.tencent.tp); the SDK is not served.
package com.tencent.tp;

public class TssSdkInitInfo {
    public int game_id;
}
