package com.tencent.qgame.component.wns.d;

import com.qq.jce.wup.TafUniPacket;

public class UniPacketDecoder {

    /**
     * @param msgData 待解码的数据
     * @param key     要取出的键
     * @param clazz   用于取值的对象
     * @return 解码结果，失败时为 null
     */
    public static Object decode(byte[] msgData, String key, Object clazz, TafUniPacket TafMsg) {
        Object dataObj = null;
        // Every exception is swallowed, so callers only see null when decoding fails.
        try {
            TafMsg.setEncodeName("utf-8");
            TafMsg.decode(msgData);
            dataObj = TafMsg.getByClass(key, clazz);
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }
        return dataObj;
    }

}
