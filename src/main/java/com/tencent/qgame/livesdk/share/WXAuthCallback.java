package com.tencent.qgame.livesdk.share;

/**
 * 授权回调
 */
public interface WXAuthCallback {
    /**
     * 授权结果
     *
     * @param code 授权成功时得到的code，其他情况为空串
     */
    void onAuthResult(int errCode, String errorDesc, String code);
}
