/*
 * Handles MSDK real-name verification results. Flag 0 calls WGPlatform.WGLogin again. Flag -1
 * prints a failure, plus an invalid-ID-card message when errorCode is 101. Any other flag is
 * ignored.
 */
package com.tencent.cardmonster;

import com.tencent.msdk.api.RealNameAuthRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGRealNameAuthObserver;
import com.tencent.msdk.constants.c;

class MsdkRealNameAuthCallback implements WGRealNameAuthObserver {

	@Override
	public void OnRealNameAuthNotify(RealNameAuthRet realNameAuthRet) {
		System.out.println("ret:" + realNameAuthRet.toString());
		switch (realNameAuthRet.flag) {
		case 0: {
			System.out.println("实名认证成功");
			WGPlatform.WGLogin(c.ePlatform_None);
			break;
		}
		case -1:
			System.out.println("实名认证失败");
			if (realNameAuthRet.errorCode == 101) {
				System.out.println("身份证不合法");
			}
			break;
		default:
			break;
		}
	}
}
