// Stand-in for the anti-cheat SDK (com.tencent.tersafe2.TP2Sdk); the protection service is not rebuilt. It keeps
// the game id and the user and sends nothing.
package com.tencent.tersafe2;

import android.util.Log;

public class TP2Sdk {
    private static final String TAG = "TP2Sdk";
    private static int gameId;
    private static String openId;

    public static void initEx(int id, String appKey) {
        gameId = id;
        Log.d(TAG, "initEx " + id);
    }

    public static void onUserLogin(int platId, int accountType, String id, String roleId) {
        openId = id;
        Log.d(TAG, "onUserLogin game " + gameId + " plat " + platId + " account " + accountType + " " + id + " role " + roleId);
    }

    public static void onAppResume() {
        Log.d(TAG, "onAppResume " + openId);
    }

    public static void onAppPause() {
        Log.d(TAG, "onAppPause " + openId);
    }
}
