/*
 * Declares an empty class that has no fields and no methods at all.
 */
package com.tencent.qgame.component.message;

public class MessageStub {
}
