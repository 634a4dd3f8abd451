/*
 * Turns a QQShareStruct into a Bundle for the Tencent SDK and calls shareToQQ or shareToQzone. The
 * struct's reqType selects the path, and the struct's subclass must match that type. Before
 * sharing, the struct's listener is also registered on the QqShareManager singleton, whose
 * onActivityResult forwards SDK results to it. The Tencent instance is taken from that singleton
 * when the helper is constructed.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QqShareHelper {
    private static final String TAG = "ShareQQ";
    private Activity activity;
    private Tencent tencent;

    public QqShareHelper(Activity activity) {
        this.activity = activity;
        // The singleton is built on the first call anywhere in the process, so the gameId passed
        // here only matters if no instance exists yet.
        this.tencent = QqShareManager.getInstance(activity.getApplicationContext(),
                LiveBroadcastManager.getInstance().getGameId()).getTencent();
    }

    /**
     * Structs that are not QQShareStruct, and unknown reqType values, are dropped without any log.
     * A subclass that does not match the reqType is logged and not shared. QQAudioStruct extends
     * QQDefaultStruct, so an audio struct with a friend or default reqType passes the first check
     * and is sent without its audio URL.
     */
    public void share(ShareHelper.ShareStruct shareStruct) {
        if (shareStruct instanceof QQShareStruct) {
            switch (((QQShareStruct) shareStruct).reqType) {
                case ShareHelper.TYPE_QQ_DEFAULT://默认组件分享
                case ShareHelper.TYPE_QQ_FRIEND://QQ好友分享
                    if (shareStruct instanceof QQDefaultStruct) {
                        // QqShareManager.setListener ignores null, so a struct without a listener
                        // leaves the previously registered listener in place.
                        QqShareManager.getInstance(activity,
                                LiveBroadcastManager.getInstance().getGameId())
                                .setListener(((QQShareStruct) shareStruct).getListener());
                        QQDefaultStruct defaultStruct = (QQDefaultStruct) shareStruct;
                        shareToQQDefault(defaultStruct);
                    } else {
                        LiveLog.e(TAG, "shareToQQDefault struct ClassType Error");
                    }
                    break;
                case ShareHelper.TYPE_QZONE://QQ空间
                    if (shareStruct instanceof QQDefaultStruct) {
                        QqShareManager.getInstance(activity,
                                LiveBroadcastManager.getInstance().getGameId())
                                .setListener(((QQShareStruct) shareStruct).getListener());
                        QQDefaultStruct defaultStruct = (QQDefaultStruct) shareStruct;
                        shareToQzone(defaultStruct);
                    } else {
                        LiveLog.e(TAG, "shareToQZone struct ClassType Error");
                    }
                    break;
                case ShareHelper.TYPE_AUDIO://音频
                    if (shareStruct instanceof QQAudioStruct) {
                        QqShareManager.getInstance(activity,
                                LiveBroadcastManager.getInstance().getGameId())
                                .setListener(((QQShareStruct) shareStruct).getListener());
                        QQAudioStruct audioStruct = (QQAudioStruct) shareStruct;
                        shareAudio(audioStruct);
                    } else {
                        LiveLog.e(TAG, "shareAudio struct ClassType Error");
                    }
                    break;
                case ShareHelper.TYPE_LOCAL_IMAGE://本地图片
                    if (shareStruct instanceof QQLocalImageStruct) {
                        QqShareManager.getInstance(activity,
                                LiveBroadcastManager.getInstance().getGameId())
                                .setListener(((QQShareStruct) shareStruct).getListener());
                        QQLocalImageStruct localImageStruct = (QQLocalImageStruct) shareStruct;
                        shareLocalImage(localImageStruct);
                    } else {
                        LiveLog.e(TAG, "shareLocalImage struct ClassType Error");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The struct's reqType (1 or 6 via share) is sent as req_type. A null targetUrl is left out of
     * the bundle instead of being sent as a null value.
     */
    public void shareToQQDefault(QQDefaultStruct defaultShare) {
        if (defaultShare != null) {
            Bundle params = new Bundle();
            params.putInt("req_type", defaultShare.reqType);
            params.putString("title", defaultShare.title);
            params.putString("summary", defaultShare.summary);
            if (defaultShare.targetUrl != null) {
                //targetUrl可能为null
                params.putString("targetUrl", defaultShare.targetUrl);
            }
            params.putString("imageUrl", defaultShare.imageUrl);
            params.putString("appName", defaultShare.appName);
            // cflag carries shareFlag, which defaults to 2 in QQShareStruct.
            params.putInt("cflag", defaultShare.shareFlag);
            tencent.shareToQQ(activity, params, defaultShare.getListener());
        }
    }

    /**
     * Same keys as the default share plus audio_url. Here targetUrl is put unconditionally, even
     * when null.
     */
    public void shareAudio(QQAudioStruct audioShare) {
        if (audioShare != null) {
            Bundle params = new Bundle();
            params.putInt("req_type", audioShare.reqType);
            params.putString("title", audioShare.title);
            params.putString("summary", audioShare.summary);
            params.putString("targetUrl", audioShare.targetUrl);
            params.putString("imageUrl", audioShare.imageUrl);
            params.putString("audio_url", audioShare.audioUrl);
            params.putString("appName", audioShare.appName);
            params.putInt("cflag", audioShare.shareFlag);
            tencent.shareToQQ(activity, params, audioShare.getListener());
        }
    }

    /**
     * Sends only the local image path, appName, req_type and cflag. Title and summary do not exist
     * on this struct.
     */
    public void shareLocalImage(QQLocalImageStruct localImageShare) {
        if (localImageShare != null) {
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", localImageShare.imageLocalUrl);
            params.putString("appName", localImageShare.appName);
            params.putInt("req_type", localImageShare.reqType);
            params.putInt("cflag", localImageShare.shareFlag);
            tencent.shareToQQ(activity, params, localImageShare.getListener());
        }
    }

    /**
     * 以图文消息类型分享到QQ空间
     */
    public void shareToQzone(QQDefaultStruct defaultShare) {
        if (defaultShare != null) {
            Bundle params = new Bundle();
            // req_type is fixed at 1 here; the struct's reqType of 1000 is used only for routing
            // in share. appName and cflag are not sent. The single imageUrl is wrapped in a list,
            // which holds a null element if imageUrl is null.
            params.putInt("req_type", 1);
            params.putString("title", defaultShare.title);
            params.putString("summary", defaultShare.summary);
            params.putString("targetUrl", defaultShare.targetUrl);
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(defaultShare.imageUrl);
            params.putStringArrayList("imageUrl", imageUrls);
            tencent.shareToQzone(activity, params, defaultShare.getListener());
        }
    }

    /**
     * ============================================================================================
     * 各种类型struct
     * ============================================================================================
     */
    public static class QQShareStruct extends ShareHelper.ShareStruct {

        /**
         * Defaults to a friend share. ShareHelper's factory methods overwrite it before dispatch.
         */
        public int reqType = ShareHelper.TYPE_QQ_FRIEND;
        public final String appName = "测试应用222222";
        /**
         * Passed both to the SDK call and to QqShareManager so that activity results reach the
         * same listener.
         */
        private IUiListener listener;
        public int shareFlag = 2;

        public QQShareStruct() {
        }

        public void setListener(IUiListener l) {
            this.listener = l;
        }

        public IUiListener getListener() {
            return this.listener;
        }
    }


    /**
     * Payload for friend, default and Qzone shares.
     */
    public static class QQDefaultStruct extends QQShareStruct {

        public String title;
        public String summary;
        public String targetUrl;
        public String imageUrl;

        public QQDefaultStruct() {
        }
    }

    /**
     * Adds audioUrl. Because it also is a QQDefaultStruct, it satisfies the default and Qzone type
     * checks in share.
     */
    public static class QQAudioStruct extends QQDefaultStruct {

        public String audioUrl;

        public QQAudioStruct() {
        }
    }

    /**
     * Carries only a local image path on top of the common fields.
     */
    public static class QQLocalImageStruct extends QQShareStruct {
        public String imageLocalUrl;

        public QQLocalImageStruct() {
        }
    }
}
