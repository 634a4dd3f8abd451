package com.tencent.qgame.component.utils;

import android.content.Context;

public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        // The result is not rounded: 3 dp at density 1.5 gives 4.5 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Alias of dpToPx.
     */
    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
