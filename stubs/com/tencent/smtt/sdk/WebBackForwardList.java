package com.tencent.smtt.sdk;

import android.webkit.WebHistoryItem;

/**
 * Stand-in for the web-view engine's history list: wraps the system WebView's list.
 */
public class WebBackForwardList extends android.webkit.WebBackForwardList {

    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    /**
     * Items are the system WebHistoryItem, not the engine's own item type.
     */
    @Override
    public WebHistoryItem getCurrentItem() {
        return list.getCurrentItem();
    }

    @Override
    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        return list.getItemAtIndex(index);
    }

    @Override
    public int getSize() {
        return list.getSize();
    }

    @Override
    protected android.webkit.WebBackForwardList clone() {
        return new WebBackForwardList(list);
    }
}
