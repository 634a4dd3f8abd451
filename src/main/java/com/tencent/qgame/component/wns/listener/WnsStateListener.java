/*
 * Callback contract that receives a WnsCallStats each time a state change is reported.
 */
package com.tencent.qgame.component.wns.listener;

import com.tencent.qgame.component.wns.WnsCallStats;

public interface WnsStateListener {

    void onStateChanged(WnsCallStats state);
}
