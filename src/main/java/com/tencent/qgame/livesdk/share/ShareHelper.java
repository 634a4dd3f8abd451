/*
 * Static entry points for sharing: each factory method fills a QQ or WeChat struct and passes it
 * to share. share picks QqShareHelper or WXShareHandler by the struct's class. For WeChat, the
 * callback is bound and a thumbnail download is started before dispatch.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;

import com.tencent.tauth.IUiListener;

/**
 * 独立分享帮助类
 */
public class ShareHelper {
    /**
     * Values 1, 2, 5 and 6 are sent to the QQ SDK as req_type. TYPE_QZONE is used only to route a
     * struct to shareToQzone, which sends its own req_type.
     */
    public static final int TYPE_QQ_FRIEND = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_LOCAL_IMAGE = 5;
    public static final int TYPE_QQ_DEFAULT = 6;
    public static final int TYPE_QZONE = 1000;

    /**
     * A new handler is created for each call. A null struct, or one of any other class, is
     * ignored.
     */
    public static void share(Activity activity, ShareStruct shareStruct) {
        if (shareStruct instanceof QqShareHelper.QQShareStruct) {
            QqShareHelper shareHelper = new QqShareHelper(activity);
            shareHelper.share(shareStruct);
        } else if (shareStruct instanceof WxShareStruct) {
            WXShareHandler shareHandler = new WXShareHandler(activity);
            shareHandler.share(shareStruct);
        }
    }

    /**
     * Builds a QQDefaultStruct with TYPE_QQ_FRIEND, so QqShareHelper takes the shareToQQDefault
     * path.
     */
    public static void shareToQQFriend(Activity activity, String title, String summary, String targetUrl, String thumb,
            IUiListener listener) {
        QqShareHelper.QQDefaultStruct shareStruct = new QqShareHelper.QQDefaultStruct();
        shareStruct.summary = summary;
        shareStruct.title = title;
        shareStruct.targetUrl = targetUrl;
        shareStruct.imageUrl = thumb;
        shareStruct.setListener(listener);
        shareStruct.reqType = TYPE_QQ_FRIEND;
        share(activity, shareStruct);
    }

    /**
     * Same payload as the friend share, but TYPE_QZONE routes it to shareToQzone.
     */
    public static void shareToQzone(Activity activity, String title, String summary, String targetUrl, String thumb,
            IUiListener listener) {
        QqShareHelper.QQDefaultStruct shareStruct = new QqShareHelper.QQDefaultStruct();
        shareStruct.summary = summary;
        shareStruct.title = title;
        shareStruct.targetUrl = targetUrl;
        shareStruct.imageUrl = thumb;
        shareStruct.setListener(listener);
        shareStruct.reqType = TYPE_QZONE;
        share(activity, shareStruct);
    }

    /**
     * 分享给微信好友
     */
    public static void shareToWeChatSession(Activity activity, String title, String summary, String targetUrl,
            String thumb,
            WXShareCallback listener) {
        WXShareHandler.WebPageShare shareStruct = new WXShareHandler.WebPageShare();
        shareStruct.summary = summary;
        shareStruct.title = title;
        shareStruct.imageUrl = thumb;
        shareStruct.url = targetUrl;
        // The callback is stored on the object returned by WXManager.getInstance rather than on
        // the struct, so it is shared with any other share started through that manager.
        shareStruct.bindWechatListener(listener, activity);
        shareStruct.scene = WxShareStruct.SCENE_SESSION;
        // needLarge is true, so Volley applies no size limit. The request is asynchronous, and
        // share is called right after it is queued, before the thumbnail has arrived.
        shareStruct.downloadThumb(activity, true);
        share(activity, shareStruct);
    }

    /**
     * 分享到微信朋友圈
     */
    public static void shareToWeChatTimeline(Activity activity, String title, String summary, String targetUrl,
            String thumb,
            WXShareCallback listener) {
        WXShareHandler.WebPageShare shareStruct = new WXShareHandler.WebPageShare();
        shareStruct.summary = summary;
        shareStruct.title = title;
        shareStruct.url = targetUrl;
        shareStruct.imageUrl = thumb;
        shareStruct.bindWechatListener(listener, activity);
        shareStruct.scene = WxShareStruct.SCENE_TIMELINE;
        shareStruct.downloadThumb(activity, true);
        share(activity, shareStruct);
    }

    /**
     * 分享到微信收藏
     */
    public static void shareToWeChatFavorite(Activity activity, String title, String summary, String targetUrl,
            String thumb,
            WXShareCallback listener) {
        WXShareHandler.WebPageShare shareStruct = new WXShareHandler.WebPageShare();
        shareStruct.summary = summary;
        shareStruct.title = title;
        shareStruct.url = targetUrl;
        shareStruct.imageUrl = thumb;
        shareStruct.bindWechatListener(listener, activity);
        shareStruct.scene = WxShareStruct.SCENE_FAVORITE;
        shareStruct.downloadThumb(activity, true);
        share(activity, shareStruct);
    }

    /**
     * Empty base type whose subclasses are told apart with instanceof in share.
     */
    public static class ShareStruct {
    }
}
