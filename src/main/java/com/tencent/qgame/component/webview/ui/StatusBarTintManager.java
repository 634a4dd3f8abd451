package com.tencent.qgame.component.webview.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qgame.component.webview.util.ImmersiveUtils;

/**
 * Paints the area under a translucent status bar: a view of the bar's height at the top of the
 * window's decor, in the tint color.
 */
public class StatusBarTintManager {

    public int tintColor;
    private final Activity activity;
    private final boolean enabled;
    private View statusBarView;

    public StatusBarTintManager(Activity activity, boolean enabled, int tintColor) {
        this.activity = activity;
        this.enabled = enabled;
        this.tintColor = tintColor;
    }

    /**
     * Adds the tint view once; does nothing while disabled.
     */
    public void setup() {
        if (!enabled || statusBarView != null) {
            return;
        }
        statusBarView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ImmersiveUtils.getStatusBarHeight(activity), Gravity.TOP);
        statusBarView.setBackgroundColor(tintColor);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView, params);
    }

    public View getStatusBarView() {
        return statusBarView;
    }

    /**
     * Dark status bar icons on, for a light tint, or off.
     */
    public void setDarkMode(boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setTintColor(int color) {
        tintColor = color;
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
    }
}
