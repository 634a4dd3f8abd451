/*
 * Single-method callback for a message; both uploaders implement it to accept commands.
 */
package com.tencent.qgame.component.remote.upload;

import com.tencent.qgame.component.message.BaseMessage;

/**
 * remote上传的命令接口
 */
public interface CommandListener {
    void onCommand(BaseMessage message);
}
