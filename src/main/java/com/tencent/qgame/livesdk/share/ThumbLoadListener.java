/*
 * Callback run once a WeChat share struct's thumbnail download has finished, whether it succeeded
 * or failed.
 */
package com.tencent.qgame.livesdk.share;

public interface ThumbLoadListener {
    void onThumbLoaded(WxShareStruct shareStruct);
}
