package com.tencent.qgame.livesdk.share;

/**
 * 分享回调
 *
 */
public interface WXShareCallback {
    /**
     * 分享成功
     */
    void onSuccess();

    /**
     * 分享取消
     */
    void onCancel();

    /**
     * 分享失败
     */
    void onFailure(int errCode, String desc);
}
