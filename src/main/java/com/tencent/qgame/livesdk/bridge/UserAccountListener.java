/*
 * Supplies the current user's account on request.
 */
package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.livesdk.webview.AccountInfo;

public interface UserAccountListener {

    AccountInfo getUserAccount();
}
