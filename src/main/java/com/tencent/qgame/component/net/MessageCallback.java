/*
 * Delivers results through two paths: onResult takes a BaseMessage and onCommand takes an
 * ext-package MessageBase.
 */
package com.tencent.qgame.component.net;

import com.tencent.qgame.component.message.BaseMessage;
import com.tencent.qgame.component.message.ext.MessageBase;

/**
 * Callback for message results
 *
 */
public interface MessageCallback {


    void onResult(BaseMessage baseMessage);

    void onCommand(MessageBase response);

}
