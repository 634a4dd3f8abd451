package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Stand-in for the cloud live SDK's play listener (no registry serves the SDK): play events and
 * network status.
 */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
