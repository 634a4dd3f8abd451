// Stand-in for the anti-cheat SDK's game status (com.tencent.tp); the SDK is not served.
package com.tencent.tp;

public class TssSdkGameStatusInfo {
    public int game_status;
}
