/*
 * Builds a full-capture-size ARGB_8888 bitmap for privacy mode from a source image and an optional
 * centred notice line. The source comes from the caller's URI or from a bundled portrait or
 * landscape drawable, and the notice falls back to a string resource. Capture dimensions are read
 * from the shared LiveInfo held by LiveManager. Any failure returns null instead of throwing.
 */
package com.tencent.qgame.livesdk.live_media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyBitmapHelper {

    private static final String LOG_TAG = PrivacyBitmapHelper.class.getSimpleName();

    /**
     * A null notice becomes the default resource text, but an empty notice is kept and just skips
     * the text step. A null pic becomes a drawable URI chosen by isPorit. Returns null on
     * OutOfMemoryError, on any exception (including a null decode result reaching getWidth), or
     * when the stream cannot be opened.
     */
    public static Bitmap createPrivacyBitmap(Context context, Uri pic, String notice, boolean isPorit) {
        if (notice == null) {
            notice = context.getResources().getString(R.string.default_privacy_notice);
        }
        if (pic == null) {
            pic = buildPrivacyUri(context, isPorit);
        }
        LiveInfo liveInfo = LiveManager.getInstance().liveInfo;
        Bitmap bmp = null;
        //资源
        InputStream iStream = null;
        try {
            //判断是否是Asset文件
            if (pic.getScheme() == null) {//assets uri
                iStream = context.getAssets().open(pic.toString());
            } else {
                iStream = context.getContentResolver().openInputStream(pic);
            }

            Bitmap iBmp;
            try {
                // Both allocations sit inside the OutOfMemoryError guard so a large capture size
                // degrades to a null result rather than crashing. The stream is still closed in
                // the finally block.
                bmp = Bitmap.createBitmap(liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight(), Bitmap.Config.ARGB_8888);
                iBmp = BitmapFactory.decodeStream(iStream);
            } catch (OutOfMemoryError error) {
                LiveLog.d(LOG_TAG, "init privacy bitmap outOfMemory");
                return null;
            }
            Canvas cas = new Canvas(bmp);
            // 背景
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The source is stretched to the whole capture rectangle, so its aspect ratio is not
            // kept.
            cas.drawBitmap(iBmp, new Rect(0, 0, iBmp.getWidth(), iBmp.getHeight()), new Rect(0, 0, liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight()), p);
            if (!TextUtils.isEmpty(notice)) {//如果字不为空
                // 字号以较短边 720 时的 36 为基准缩放
                float per = 36f / (720f / Math.min(liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight()));
                p.setTextSize(per);
                float w = p.measureText(notice);
                p.setColor(context.getResources().getColor(R.color.btn_caption));
                // x centres the measured text width. y is the text baseline at (height - size) /
                // 2, so the glyphs sit just above the vertical middle.
                cas.drawText(notice, (liveInfo.getCaptureWidth() - w) / 2, (liveInfo.getCaptureHeight() - per) / 2, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bmp = null;
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * Produces an android.resource URI from the package name and numeric resource id, which the
     * ContentResolver branch above can open.
     */
    private static Uri buildPrivacyUri(Context context, boolean isPortrait) {
        int resourceId;
        if (isPortrait) {
            resourceId = R.drawable.bg_privacy_portriat;
        } else {
            resourceId = R.drawable.bg_privacy_landscape;
        }
        String uriPath = "android.resource://" + context.getPackageName() + "/" + resourceId;
        return Uri.parse(uriPath);
    }
}
