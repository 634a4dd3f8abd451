package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Stand-in for the cloud live SDK's push listener (no registry serves the SDK): push events, with
 * TXLivePusher.EVT_MSG in the bundle, and network status.
 */
public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
