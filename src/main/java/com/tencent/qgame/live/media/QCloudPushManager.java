package com.tencent.qgame.live.media;

import android.content.Context;

/**
 * Media produce type 2: the cloud pusher grabs the screen and the microphone itself.
 */
public class QCloudPushManager extends BaseManager {

    public QCloudPushManager() {
        super(0);
    }

    @Override
    protected boolean onSetup(Context context) {
        return true;
    }
}
