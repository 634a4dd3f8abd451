/*
 * Mutable message push whose payload is the raw JSON; its delivery flags can be overridden per
 * call.
 */
package com.tencent.qgame.component.wns.push;

public class PushMessage implements PushType {
    public int type = PushType.TYPE_MESSAGE;              //类型
    public String payload = ""; //数据包
    public boolean notify = true;
    public boolean offline = false;
    public int priority = 0;
}
