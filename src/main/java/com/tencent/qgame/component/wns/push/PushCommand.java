/*
 * Holds one parsed command push: message id, command name, content and uid.
 */
package com.tencent.qgame.component.wns.push;

public class PushCommand implements PushType {
    public String msgId;
    public String cmd;
    public String content;
    public long uid;
}
