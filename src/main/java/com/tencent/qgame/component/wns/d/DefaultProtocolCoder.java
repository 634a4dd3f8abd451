/*
 * A ProtocolCoder that claims every cmd through "*". It maps a cmd "servant.func" onto the
 * UniPacket's servant and function names and puts the request data under "req_data". Decoding
 * reads the body as a utf-8 packet and passes any Long "svr_time" to WnsManager and its request
 * listener. It then fills a new instance of the given class from "rsp_data". Any decoding
 * exception is logged and gives null.
 */
package com.tencent.qgame.component.wns.d;

import android.text.TextUtils;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.utils.Logger;
import com.tencent.qgame.component.utils.ThreadChecker;
import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.component.wns.WnsResponse;

public class DefaultProtocolCoder implements ProtocolCoder{

    public static final String TAG = "DefaultProtocolCoder";

    /**
     * Every instance returns this same static array.
     */
    private static String[] supportedCmds = {"*"};

    public DefaultProtocolCoder() {
    }

    @Override
    public boolean encodeRequest(ToServiceMsg toServiceMsg, UniPacket uniPacket) {
        String cmd = toServiceMsg.getCmd();
        ThreadChecker.assertTrue(!(TextUtils.isEmpty(cmd)),"request packet pushCmd is null");
        String[] items = cmd.split("\\.");
        // Only an exact two-part cmd is encoded. "user" or "a.b.c" return false and leave the
        // packet untouched.
        if(items.length == 2){
            String servantName = items[0];
            String funcName = items[1];
            uniPacket.setServantName(servantName);
            uniPacket.setFuncName(funcName);
            Object data = toServiceMsg.getData();
            if(data != null){
                uniPacket.put("req_data",data);
            } else {
                Logger.e(TAG, "request packet is null,pushCmd="+cmd);
            }
            return true;
        }
        return false;
    }

    @Override
    public Object decodeResponse(WnsResponse wnsResponse, TafUniPacket tafUniPacket, Class clazz) {
        try {
            tafUniPacket.setEncodeName("utf-8");
            tafUniPacket.decode(wnsResponse.getBody());
            Object svrTimeObj = tafUniPacket.get("svr_time");
            // A missing svr_time, or one that is not a Long, leaves the server time unchanged. The
            // update runs before rsp_data is read, so it still happens even if the read below
            // fails.
            if(svrTimeObj != null && Long.class.isInstance(svrTimeObj)){
                long serverTime = (long) svrTimeObj;
                WnsManager.getInstance().updateServerTime(serverTime);
                if (WnsManager.getInstance().requestListener != null) {
                    WnsManager.getInstance().requestListener.onServerTimeUpdate(serverTime);
                }
            }
            // newInstance needs an accessible no-arg constructor. If it fails, the catch logs the
            // error and the method returns null.
            return tafUniPacket.getByClass("rsp_data",clazz.newInstance());
        } catch (Exception e) {
            Logger.e(TAG, "decodeRespMsg exception and msg="+e.getMessage());
        }
        return null;
    }

    @Override
    public String[] getSupportedCmds() {
        return supportedCmds;
    }
}
