package com.tencent.qgame.component.wns.listener;

import com.tencent.qgame.component.wns.push.PushMessage;

/**
 * Installed through LiveSdkManager.setWnsPushListener, which passes it to WnsManager.setPushMessageListener.
 */
public interface WnsPushListener {

    void onPushMessage(PushMessage msg);
}
