package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the web-view engine's JsPromptResult: hands on to the system one.
 */
public class JsPromptResult extends JsResult {

    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
        this.result = result;
    }

    public void confirm(String value) {
        result.confirm(value);
    }
}
