/*
 * Marker type for push payloads; the constants are the JSON type codes.
 */
package com.tencent.qgame.component.wns.push;

public interface PushType {
    int TYPE_MESSAGE = 0;
    int TYPE_COMMAND = 1;
}
