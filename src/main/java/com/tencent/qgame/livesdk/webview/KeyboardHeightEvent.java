/*
 * Carries one keyboard height, posted on RxBus by WebViewManager whenever the measured height
 * changes.
 */
package com.tencent.qgame.livesdk.webview;

public class KeyboardHeightEvent {

    private int keyboardHeight;

    public KeyboardHeightEvent(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
