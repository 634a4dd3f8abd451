/*
 * Converts dp to pixels through DisplayUtils: at density 2.0, 16 dp gives 32 px.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;

public class DensityUtil {

    public static float dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
