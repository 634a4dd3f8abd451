package com.tencent.qgame.component.wns.d;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsResponse;

/**
 * Maps a ToServiceMsg to a uni packet and back; encodeRequest fills the packet it is passed
 * instead of returning a new one.
 */
public interface ProtocolCoder {

    /**
     * encode request packet
     * @param toServiceMsg to service msg
     * @param uniPacket encoded uni packet object
     * @return encode successful or not
     */
    boolean encodeRequest(ToServiceMsg toServiceMsg, UniPacket uniPacket);

    /**
     * decode the response packet
     * @param wnsResponse response data
     * @param tafUniPacket decoded uni packet
     * @param clazz response data type
     * @return decode response bean
     */
    Object decodeResponse(WnsResponse wnsResponse, TafUniPacket tafUniPacket, Class clazz);

    /**
     * get supported cmds
     * @return supported cmds
     */
    String[] getSupportedCmds();
}
