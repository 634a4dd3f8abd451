package com.tencent.qgame.livesdk.util;

import android.app.Activity;
import android.graphics.Point;

/**
 * Screen size of the activity's display, in pixels.
 */
public class ScreenUtils {

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
