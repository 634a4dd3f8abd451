/*
 * Builds WeChat share requests from ShareHelper share structs and sends them through the API
 * handle held by WXManager. share first checks that WeChat is installed and supports the API. It
 * then sends text at once; for the other struct types it either waits for the thumbnail or goes
 * straight to onThumbLoaded, which picks the music, image, video or web page builder by class.
 * Each builder copies title, summary, URL or bitmap into a WXMediaMessage and uses the struct's
 * type string as the transaction. It then cancels any showing loading dialog, sends, and recycles
 * the thumbnail. Replies come back through WXRespHandler, not this class.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.qgame.live.util.LiveLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class WXShareHandler implements ThumbLoadListener {

    private static final String TAG = "ShareWX";
    public static final String NOT_INSTALL_MESSAGE = "WX not Install";

    private Activity activity;
    private IWXAPI api;

    /**
     * Set to true by the first send from this handler and never set back here; while it is true,
     * share no longer shows the loading dialog when it has to wait for a thumbnail.
     */
    private AtomicBoolean sending = new AtomicBoolean(false);

    public WXShareHandler(Activity activity) {
        this.activity = activity;
        this.api = WXManager.getInstance(activity.getApplicationContext()).getApi();
    }

    /**
     * Nothing is sent when WeChat is missing, since isWXAvailable has already reported that;
     * structs that are neither TextShare nor WxShareStruct are ignored.
     */
    public void share(ShareHelper.ShareStruct shareStruct) {

        LiveLog.d(TAG, "start share");

        if (isWXAvailable()) {
            if (shareStruct instanceof TextShare) {
                LiveLog.d(TAG, "share text");
                shareText((TextShare) shareStruct);
            } else if (shareStruct instanceof WxShareStruct) {
                LiveLog.d(TAG, "share other");
                WxShareStruct share = (WxShareStruct) shareStruct;
                // A null thumb with an image URL means loading is still running. This handler
                // registers as the listener, and onThumbLoaded sends once the thumb arrives.
                if (share.getThumb() == null && !TextUtils.isEmpty(share.imageUrl)) {
                    // 缩略图未就绪，等待加载完成的回调
                    LiveLog.d(TAG, "share and loading thumb");
                    share.setThumbListener(this);
                    if (!sending.get()) {
                        // The dialog shown here is cancelled later by whichever builder sends once
                        // the thumbnail arrives.
                        share.showLoadingDialog(activity);
                        share.loadingDialog.show();
                        LiveLog.d(TAG, "showProgressDialog " + share.loadingDialog);
                    }
                } else {
                    LiveLog.d(TAG, "not need to load thumb");
                    onThumbLoaded(share);
                }
            }

        }
    }

    /**
     * A missing or unsupported WeChat is reported as a synthetic SendMessageToWX.Resp with
     * ERR_SENT_FAILED and NOT_INSTALL_MESSAGE. It is fed through WXRespHandler.onResp like a real
     * reply, so the registered share listener gets onFailure and is cleared.
     */
    public boolean isWXAvailable() {
        boolean isAvailable = true;
        if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
            resp.errStr = NOT_INSTALL_MESSAGE;
            WXManager.getInstance(activity).getHandler().onResp(resp);
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * TextShare carries no media, so this is the only builder share calls directly; the text goes
     * into the text object and the summary into the description.
     */
    public void shareText(WXShareHandler.TextShare text) {
        if (text == null) {
            return;
        }
        WXTextObject testObject = new WXTextObject();
        testObject.text = text.text;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = testObject;
        mediaMessage.description = text.summary;
        mediaMessage.title = text.title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = text.type;
        req.message = mediaMessage;
        req.scene = text.scene;

        if (text.loadingDialog != null && text.loadingDialog.isShowing()) {
            text.loadingDialog.cancel();
        }
        // compareAndSet only flips false to true, so repeated sends leave the flag set.
        sending.compareAndSet(false, true);
        api.sendReq(req);
        text.recycleThumb();
    }


    /**
     * The bitmap from getCachedThumb serves as both the shared image and the thumbnail; when it is
     * null, no request is sent and the loading dialog is left as it is.
     */
    public void shareImage(WXShareHandler.ImageShare image) {
        if (image == null) {
            return;
        }
        if (image.loadingDialog == null) {
            image.showLoadingDialog(activity);
        }
        Bitmap bitmap = image.getCachedThumb(activity);
        if (bitmap != null) {
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
            mediaMessage.setThumbImage(image.getCachedThumb(activity));
            image.recycleThumb();


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = image.type;
            req.message = mediaMessage;
            req.scene = image.scene;

            if (image.loadingDialog != null && image.loadingDialog.isShowing()) {
                image.loadingDialog.cancel();
            }
            sending.compareAndSet(false, true);
            api.sendReq(req);
            image.recycleThumb();
        }
    }

    /**
     * Music, video and web page builders do not check the thumbnail before sending; they pass
     * whatever getThumb returns to setThumbImage.
     */
    public void shareMusic(WXShareHandler.MusicShare music) {
        if (music == null) {
            return;
        }
        if (music.loadingDialog == null) {
            music.showLoadingDialog(activity);
        }
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = music.url;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = musicObject;
        mediaMessage.description = music.summary;
        mediaMessage.title = music.title;
        mediaMessage.setThumbImage(music.getThumb());
        music.recycleThumb();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = music.type;
        req.message = mediaMessage;
        req.scene = music.scene;

        if (music.loadingDialog != null && music.loadingDialog.isShowing()) {
            music.loadingDialog.cancel();
        }
        sending.compareAndSet(false, true);
        api.sendReq(req);
        music.recycleThumb();
    }

    /**
     * Same steps as shareMusic, with the struct's url placed in a WXVideoObject.
     */
    public void shareVideo(WXShareHandler.VideoShare video) {
        if (video == null) {
            return;
        }
        if (video.loadingDialog == null) {
            video.showLoadingDialog(activity);
        }
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = video.url;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = videoObject;
        mediaMessage.description = video.summary;
        mediaMessage.title = video.title;
        mediaMessage.setThumbImage(video.getThumb());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = video.type;
        req.message = mediaMessage;
        req.scene = video.scene;

        if (video.loadingDialog != null && video.loadingDialog.isShowing()) {
            video.loadingDialog.cancel();
        }
        sending.compareAndSet(false, true);
        api.sendReq(req);
        video.recycleThumb();
    }

    /**
     * Same steps as the other builders, plus logging at each step, including when no showing
     * dialog was found to cancel.
     */
    public void shareWebPage(WXShareHandler.WebPageShare webPage) {
        LiveLog.d(TAG, "shareWebPage");

        if (webPage == null) {
            LiveLog.w(TAG, "shareWebPage error, shareStructWX is null");
            return;
        }
        if (webPage.loadingDialog == null) {
            webPage.showLoadingDialog(activity);
        }
        WXWebpageObject webobj = new WXWebpageObject();
        webobj.webpageUrl = webPage.url;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = webobj;
        mediaMessage.description = webPage.summary;
        mediaMessage.title = webPage.title;
        mediaMessage.setThumbImage(webPage.getThumb());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = webPage.type;
        req.message = mediaMessage;
        req.scene = webPage.scene;

        // Cancelling before sendReq means the dialog is gone whether or not the send succeeds.
        if (webPage.loadingDialog != null && webPage.loadingDialog.isShowing()) {
            LiveLog.d(TAG, "shareWebPage , dialog cancel");
            webPage.loadingDialog.cancel();
        } else {
            LiveLog.w(TAG, "shareWebPage, dialog is null?" + webPage.loadingDialog);
        }
        sending.compareAndSet(false, true);
        LiveLog.d(TAG, "shareWebPage , sendRequest");
        api.sendReq(req);
        webPage.recycleThumb();
    }

    /**
     * Called by the struct once its thumbnail has loaded, and by share directly when no load is
     * needed. A TextShare or any other struct type matches no branch, so nothing is sent.
     */
    @Override
    public void onThumbLoaded(WxShareStruct shareStruct) {
        LiveLog.d(TAG, "onThumbFinish");
        if (shareStruct instanceof WXShareHandler.MusicShare) {
            shareMusic((WXShareHandler.MusicShare) shareStruct);
        } else if (shareStruct instanceof WXShareHandler.ImageShare) {
            shareImage((WXShareHandler.ImageShare) shareStruct);
        } else if (shareStruct instanceof WXShareHandler.VideoShare) {
            shareVideo((WXShareHandler.VideoShare) shareStruct);
        } else if (shareStruct instanceof WXShareHandler.WebPageShare) {
            shareWebPage((WXShareHandler.WebPageShare) shareStruct);
        }
    }

    /**
     * Each subclass fixes its type string, which becomes the request's transaction, e.g. "webpage"
     * for WebPageShare; url is the link its builder puts into the media object.
     */
    public static class TextShare extends WxShareStruct {
        public final String type = "text";
        public String text;
    }

    public static class ImageShare extends WxShareStruct {
        public final String type = "img";
        public String url;
    }

    public static class MusicShare extends WxShareStruct {
        public final String type = "music";
        public String url;
    }

    public static class WebPageShare extends WxShareStruct {
        public final String type = "webpage";
        public String url;
    }

    public static class VideoShare extends WxShareStruct {
        public final String type = "video";
        public String url;
    }

}
