/*
 * Callback that receives a batch of danmaku comments as one list.
 */
package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.model.VideoDanmaku;

import java.util.List;

public interface CommentReceiveListener {

    void onCommentReceive(List<VideoDanmaku> danmakus);
}
