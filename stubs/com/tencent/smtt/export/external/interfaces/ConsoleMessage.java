package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the web-view engine's ConsoleMessage: reads the system one.
 */
public class ConsoleMessage {

    private final android.webkit.ConsoleMessage message;

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        this.message = message;
    }

    public android.webkit.ConsoleMessage.MessageLevel messageLevel() {
        return message.messageLevel();
    }

    public String sourceId() {
        return message.sourceId();
    }

    public int lineNumber() {
        return message.lineNumber();
    }

    public String message() {
        return message.message();
    }
}
