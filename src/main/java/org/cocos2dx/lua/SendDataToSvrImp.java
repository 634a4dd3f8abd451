/*
 * Forwards TssSdk's outbound data to PlatformSDK.MTPSendDataToSvr and always returns 1.
 */
package org.cocos2dx.lua;

import com.tencent.tp.TssSdk;

class SendDataToSvrImp implements TssSdk.ISendDataToSvr{

 private static final String MTPTAG = "MTPSDK";

 @Override
 public int sendDataToSvr(byte[] data, int length) {
     PlatformSDK.MTPSendDataToSvr(data, length);
     return 1;
 }

}
