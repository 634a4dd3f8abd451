package com.tencent.qgame.component.wns.listener;

import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsCallStats;

/**
 * Request callbacks; LiveSdkManager.setWnsEventListener installs this as the WNS request listener.
 */
public interface WnsEventListener {

	void onResponse(ToServiceMsg msg);

	void onError(WnsCallStats error);

	void onTimeout(final long timeout);

	/**
	 * A response carried the server time, in seconds. No-op unless a listener needs it.
	 */
	default void onServerTimeUpdate(long serverTime) {
	}
}
