// Stand-in for the anti-cheat SDK (com.tencent.tp.TssSdk); the protection service is not rebuilt. It keeps what the
// game hands it and sends nothing.
package com.tencent.tp;

import android.util.Log;

public class TssSdk {
    private static final String TAG = "TssSdk";
    private static ISendDataToSvr sender;

    public interface ISendDataToSvr {
        int sendDataToSvr(byte[] data, int length);
    }

    public static void init(TssSdkInitInfo info) {
        Log.d(TAG, "init game_id=" + info.game_id);
    }

    public static void setsenddatatosvrcb(ISendDataToSvr callback) {
        sender = callback;
    }

    public static void setuserinfoex(TssSdkUserInfoEx info) {
        Log.d(TAG, "setuserinfoex entry_id=" + info.entry_id + " uin=" + info.uin_str + " role=" + info.role_id);
    }

    public static void setgamestatus(TssSdkGameStatusInfo info) {
        Log.d(TAG, "setgamestatus " + info.game_status);
    }

    public static void senddatatosdk(byte[] data, int length) {
        Log.d(TAG, "senddatatosdk " + length + " bytes");
    }
}
