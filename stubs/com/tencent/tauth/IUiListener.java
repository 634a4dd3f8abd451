/* Stand-in of the QQ open SDK (com.tencent.tauth): result callback of a request. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
