/*
 * Declares static native entry points that forward account requests, comment lists, live and web
 * view status codes, share content, errors, teardown and log text to the qgamekit library.
 * nativeGetUserAccount is the only one that returns a value.
 */
package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.livesdk.webview.AccountInfo;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.util.List;

public class ListenerHelper {

    static {
        // Runs once, when the class is first initialised, before any native method here can be
        // called; if the library is missing, UnsatisfiedLinkError is thrown.
        System.loadLibrary("qgamekit");
    }

    public static native AccountInfo nativeGetUserAccount();

    public static native void nativeOnCommentReceive(List<VideoDanmaku> list);

    public static native void nativeOnLiveStatusChanged(int code);

    public static native void nativeShare(ShareContent shareContent);

    public static native void nativeOnError(int code, String error);

    public static native void nativeOnWebViewStatusChanged(int code);

    public static native void nativeTearDown();

    public static native void nativeLog(String log);
}
