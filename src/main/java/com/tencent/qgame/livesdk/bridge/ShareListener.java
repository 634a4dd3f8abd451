/*
 * Callback that receives the content to share.
 */
package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.livesdk.webview.ShareContent;

public interface ShareListener {

    void onShare(ShareContent shareContent);
}
