/*
 * Single-method callback that receives ShareContent whenever share info changes.
 */
package com.tencent.qgame.livesdk.ipc;

import com.tencent.qgame.livesdk.webview.ShareContent;

public interface ShareInfoListener {
    void onShareInfoChanged(ShareContent shareContent);
}
