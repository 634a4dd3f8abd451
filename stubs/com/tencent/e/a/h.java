package com.tencent.e.a;

import android.os.Bundle;

/**
 * Stand-in for the page-accelerator SDK: the web view side of a page load.
 */
public interface h {
    /** load url */
    void a(String url, Bundle headers);

    /** load data with a base url */
    void a(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /** clear history */
    void c();

    /** answer a page's call with a JSON text */
    void a(Object callbackExtra, Bundle extras, String json);
}
