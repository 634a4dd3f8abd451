// Stand-in for the login SDK's notice picture (com.tencent.msdk.notice.e under the game's name); the SDK is not served.
package com.tencent.msdk.notice;

public class e {
    public g c_4 = g.eMSDK_SCREENDIR_SENSOR;  // screenDir
    public String b = "";                     // picPath
    public String d = "";                     // hashValue
}
