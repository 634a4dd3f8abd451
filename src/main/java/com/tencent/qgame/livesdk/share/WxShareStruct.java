/*
 * WeChat share payload: scene, title, summary and thumbnail URL, plus an asynchronous thumbnail
 * download through the shared Volley queue. The downloaded image is shrunk to about 8000 pixels
 * and held only weakly. A one-shot ThumbLoadListener is notified when the download ends, on
 * success or failure. The WeChat callback is bound on WXManager rather than kept here.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.component.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class WxShareStruct extends ShareHelper.ShareStruct {
    private static final String TAG = "ShareStructWX";

    /**
     * 分享到会话
     */
    public static final int SCENE_SESSION = 0;
    /**
     * 分享到朋友圈
     */
    public static final int SCENE_TIMELINE = 1;
    /**
     * 添加到微信收藏
     */
    public static final int SCENE_FAVORITE = 2;
    /**
     * 分享场景
     */
    public int scene = 0;

    /**
     * 标题
     */
    public String title;

    /**
     * 描述
     */
    public String summary;

    /**
     * 缩略图 URL
     */
    public String imageUrl;

    /**
     * 缩略图
     */
    private WeakReference<Bitmap> thumbRef;

    /**
     * Upper bounds passed to ImageRequest only when needLarge is false.
     */
    private static final int THUMB_MAX_WIDTH = 100;
    private static final int THUMB_MAX_HEIGHT = 100;

    /**
     * Created by showLoadingDialog and kept here.
     */
    public Dialog loadingDialog;

    private ThumbLoadListener thumbListener;
    /**
     * Monitor taken by setThumbListener.
     */
    private final Object lock = new Object();

    /**
     * Lets the anonymous Volley callbacks pass this struct to onThumbLoaded.
     */
    private WxShareStruct self = this;

    private ExecutorService executor;

    /**
     * The layout must contain a TextView with id content, which receives msg.
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean canCancel) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(canCancel);

        dialog.setContentView(R.layout.dialog_watting);
        TextView textView = (TextView) dialog.findViewById(R.id.content);
        textView.setText(msg);

        return dialog;
    }

    /**
     * Builds the dialog only once, as a non-cancelable dialog, and later calls reuse it.
     */
    public void showLoadingDialog(Context ctx) {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog(ctx, ctx.getString(R.string.get_share_thumb), false);
        }
    }

    /**
     * 开始下载缩略图
     *
     * @param ctx       Context
     * @param needLarge 是否需要高清图
     */
    public void downloadThumb(final Context ctx, boolean needLarge) {
        // When CollectionUtils.isEmpty reports imageUrl empty, or ctx is null, the method logs and
        // returns without notifying the listener.
        if (CollectionUtils.isEmpty(imageUrl) || ctx == null) {
            LiveLog.w(TAG, "downloadThumb error, illegal param");
            return;
        }

        // A thumbnail that is still weakly reachable is reused instead of being downloaded again.
        if (thumbRef != null && thumbRef.get() != null) {
            LiveLog.d(TAG, "downloadThumb error, image exist");
            //已经下载过缩略图了，不再重复请求网络
            return;
        }

        showLoadingDialog(ctx);

        ImageRequest request = new ImageRequest(imageUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        handleBitmap(response);
                    }

                    public void handleBitmap(Bitmap orig) {
                        Bitmap resizeBmp = null;
                        if (orig != null) {
                            // 像素数超过 8000 时按比例缩小
                            int byteCount = (orig.getWidth() * orig.getHeight());
                            if (byteCount > 8000) {
                                double scale = Math.sqrt(8000.0 / byteCount);
                                resizeBmp = Bitmap.createScaledBitmap(orig,
                                        (int) (orig.getWidth() * scale),
                                        (int) (orig.getHeight() * scale),
                                        true);
                                orig.recycle();
                            } else {
                                resizeBmp = orig;
                            }
                        }

                        if (resizeBmp != null) {
                            thumbRef = new WeakReference<>(resizeBmp);
                        }

                        // Runs on success, even when decoding produced no bitmap, and also on
                        // error. Clearing the field makes the listener fire once per registration.
                        if (thumbListener != null) {
                            thumbListener.onThumbLoaded(self);
                            //唤醒后置空
                            thumbListener = null;
                        }
                    }
                }, needLarge ? 0 : THUMB_MAX_WIDTH, needLarge ? 0 : THUMB_MAX_HEIGHT,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LiveLog.e(TAG, "downloadThumb, failed", error.getCause());
                        if (thumbListener != null) {
                            thumbListener.onThumbLoaded(self);
                            thumbListener = null;
                        }
                    }
                });

        VolleyManager.INSTANCE.addRequest(request);
    }

    /**
     * Null if no download has finished, if recycleThumb ran, or if the weakly held bitmap has been
     * collected.
     */
    public Bitmap getThumb() {
        return thumbRef != null ? thumbRef.get() : null;
    }

    /**
     * Returns the same weak reference result as getThumb.
     */
    public Bitmap getCachedThumb(Context ctx) {
        return thumbRef != null ? thumbRef.get() : null;
    }

    /**
     * Drops the reference without calling recycle on the bitmap, so a later downloadThumb fetches
     * the image again.
     */
    void recycleThumb() {
        if (thumbRef != null) {
            thumbRef.clear();
            thumbRef = null;
        }
    }

    /**
     * 设置缩略图下载结束（成功或失败）时的回调
     *
     * @param listener 回调
     */
    public void setThumbListener(ThumbLoadListener listener) {
        synchronized (lock) {
            this.thumbListener = listener;
        }
    }

    /**
     * Sets shareListener on the object that WXManager.getInstance(context) returns; nothing is
     * stored on this struct.
     */
    public void bindWechatListener(WXShareCallback wxShareCallback, Context context) {
        WXManager.getInstance(context).shareListener = wxShareCallback;
    }
}
