/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.tencent.qgame.component.wns.b;

public interface WnsCallback {
}
