package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the web-view engine's JsResult: hands on to the system one.
 */
public class JsResult {

    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
