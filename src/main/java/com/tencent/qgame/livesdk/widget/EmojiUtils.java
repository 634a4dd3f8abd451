/*
 * Static helpers for emoji in chat text, resting on EmojiTable lookups: loading an emoji drawable
 * through a shared memory cache keyed by resource URI, turning an index into a name, spotting
 * bracketed emoji names in a string, and deleting the unit of text just before an EditText's
 * cursor.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.LiveApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

    /**
     * With autoFillToAnimation true nothing is loaded and null is returned. Otherwise the cache is
     * asked first and a hit yields a fresh Drawable from the stored ConstantState, while a miss
     * loads the resource and caches bitmap states with their byte size. Unlike getEmojiName there
     * is no range check, so index must lie within emojiResIds.
     */
    public final static Drawable getEmojiDrawable(int index, boolean autoFillToAnimation) {
        Drawable drawable = null;
        Context context = LiveSdkManager.getInstance().getApplication();
        if (!autoFillToAnimation) {
            int resId = EmojiTable.emojiResIds[index];
            String uri = EmojiTable.RESOURCE_PREFIX + resId;
            // The do/while(false) lets a cache hit break past the resource load.
            do {
                if (LiveApplication.memoryCache != null) {
                    Pair cacheEntry = (Pair)LiveApplication.memoryCache.get(uri);
                    if (cacheEntry != null) {
                        drawable = ((Drawable.ConstantState)cacheEntry.first).newDrawable(context.getResources());
                        break;
                    }
                }
                drawable = context.getResources().getDrawable(resId);
                int size = -1;
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                    // Height times row stride is the bitmap's byte count, e.g. 48 rows of 192
                    // bytes give 9216; non-bitmap drawables keep -1 and are never cached.
                    size = bitmap.getHeight() * bitmap.getRowBytes();
                }
                if (size > 0 && LiveApplication.memoryCache != null) {
                    Pair<Drawable.ConstantState, Integer> entry = new Pair(drawable.getConstantState(), size);
                    LiveApplication.memoryCache.put(uri, entry);
                }
            } while (false);
        }
        return drawable;
    }

    public final static String getEmojiName(int index) {
        // An out-of-range index returns "" rather than throwing.
        if (index < 0 || index >= EmojiTable.emojiCount) return "";
        return EmojiTable.resIdToName.get(index);
    }

    public static boolean containsEmoji(String src) {
        boolean contains = false;
        // Matches the shortest "[...]" with no '[' inside, so "[[x]" yields "[x]". A token counts
        // only when its hashCode is a key in nameHashToResId, so other bracketed text is ignored,
        // and the search stops at the first hit.
        String regex = "\\[[^\\[]*?\\]";
        Pattern p = Pattern.compile(regex);
        Matcher match = p.matcher(src);
        while (match.find()) {
            int text = match.group(0).hashCode();
            if (EmojiTable.nameHashToResId.get(text) != null) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public final static void deleteBeforeCursor(EditText editText) {
        try {
            Editable editable = editText.getText();
            int pos = editText.getSelectionStart();
            // TextUtils.getOffsetBefore steps back over a whole surrogate pair or replacement
            // span, so one call removes a full emoji; with the cursor at 1 pos2 is 0 and the first
            // character goes, and at 0 nothing is deleted. Any exception is printed and swallowed.
            int pos2 = pos > 1 ? TextUtils.getOffsetBefore(editText.getText(), pos) : 0;
            if (pos != pos2) {
                editable.delete(Math.min(pos, pos2), Math.max(pos, pos2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
