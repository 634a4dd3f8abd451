package com.tencent.qgame.component.wns.listener;

import java.util.Map;

/**
 * Supplies WNS auth headers and request data; passed to WnsManager.setAppDataListener by
 * LiveSdkManager.initLiveSDK.
 */
public interface WnsRequestInfo {

	String getHeader(String key);

	/**
	 * 返回wns认证头列表
	 * @return 返回认证头信息hash表
	 */
	Map<String, String> getHeaders();

	Object getData();

	Object getDataByKey(String key);
}
