/*
 * Lets native game code drive the bridge. Each setNative method wraps one ListenerHelper native
 * call in the matching listener interface and registers it through BaseBridge, so SDK events reach
 * native code and account requests are answered by it. The constructors only pass their arguments
 * on to BaseBridge. tearDown adds a native teardown after the base one.
 */
package com.tencent.qgame.livesdk.bridge;

import android.content.Context;

import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.livesdk.webview.AccountInfo;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.util.List;

public class NativeBridge extends BaseBridge {

    public NativeBridge(Context context, String gameId, String secondaryId, int screenWidth, int screenHeight, int environmentType) {
        super(context, gameId, secondaryId, screenWidth, screenHeight, environmentType);
    }

    public NativeBridge(Context context, String gameId, String secondaryId, int screenWidth, int screenHeight, int captureType, int environmentType) {
        super(context, gameId, secondaryId, screenWidth, screenHeight, captureType, environmentType);
    }

    public NativeBridge(Context context, String gameId, String secondaryId, int screenWidth, int screenHeight, int captureType, int sampleRateInHz, int environmentType) {
        super(context, gameId, secondaryId, screenWidth, screenHeight, captureType, sampleRateInHz, environmentType);
    }

    /**
     * Returns the base setup result; the account is fetched from native code each time the
     * listener is asked.
     */
    public boolean setupNativeUserAccount() {
        return super.setupUserAccount(new UserAccountListener() {
            @Override
            public AccountInfo getUserAccount() {
                return ListenerHelper.nativeGetUserAccount();
            }
        });
    }

    /**
     * Registers only on the live_media manager, whereas setupNativeUserAccount goes through the
     * IPC client's setup.
     */
    public void setNativeUserAccountListener() {
        super.setUserAccountListener(new UserAccountListener() {
            @Override
            public AccountInfo getUserAccount() {
                return ListenerHelper.nativeGetUserAccount();
            }
        });
    }

    /**
     * The received list is handed to native code as is.
     */
    public void setNativeCommentListener() {
        super.setCommentReceiveListener(new CommentReceiveListener() {
            @Override
            public void onCommentReceive(List<VideoDanmaku> danmakuList) {
                ListenerHelper.nativeOnCommentReceive(danmakuList);
            }
        });
    }
    
    public void setNativeLiveStatusListener() {
        super.setLiveStatusChangedListener(new OnLiveStatusChangedListener() {
            @Override
            public void onLiveStatusChanged(int status) {
                ListenerHelper.nativeOnLiveStatusChanged(status);
            }
        });
    }

    public void setNativeShareListener() {
        super.setShareListener(new ShareListener() {
            @Override
            public void onShare(ShareContent shareContent) {
                ListenerHelper.nativeShare(shareContent);
            }
        });
    }
    
    /**
     * Both the error code and the event message are passed to native code.
     */
    public void setNativeErrorListener() {
        super.setErrorCodeListener(new ErrorCodeListener() {
            @Override
            public void onResult(int errorCode, String eventMessage) {
                ListenerHelper.nativeOnError(errorCode, eventMessage);
            }
        });
    }

    public void setNativeWebViewListener() {
        super.setWebViewStatusChangedListener(new WebViewStatusListener() {
            @Override
            public void onStatusChanged(int status) {
                ListenerHelper.nativeOnWebViewStatusChanged(status);
            }
        });
    }

    /**
     * Runs the base IPC teardown first, then notifies native code.
     */
    @Override
    public void tearDown() {
        super.tearDown();
        ListenerHelper.nativeTearDown();
    }
}
