package com.tencent.qgame.component.message.ext;

/**
 * The root of messages in this package.
 */

public class MessageBase {
}
