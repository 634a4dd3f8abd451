/*
 * Adapts the support LruCache to Volley's ImageLoader.ImageCache, keyed by URL and sized in bytes
 * so that maxSize is a byte budget.
 */
package com.tencent.qgame.livesdk.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.android.volley.toolbox.ImageLoader;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return getBitmapSize(key, value);
    }

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    public LruBitmapCache(Context context) {
        this(calculateCacheSize(context));
    }

    /**
     * From API 19 this counts the allocated buffer, which can be larger than the pixel data when a
     * bitmap is reused. Earlier releases count only the pixel bytes.
     */
    protected int getBitmapSize(String key, Bitmap value) {
        if (Build.VERSION.SDK_INT >= 19) {
            return value.getAllocationByteCount();
        } else {
            return value.getByteCount();
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    /**
     * Two full-screen ARGB_8888 frames. For example, 1080x1920 gives 1080 * 1920 * 4 * 2 =
     * 16,588,800 bytes.
     */
    public static int calculateCacheSize(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        return screenW * screenH * 4 * 2;
    }
}
